/*
 * Backs the remarks screen opened from regularization. On submit it reads the typed text; if there
 * is some, it clears the field, navigates back and hands the text to the listener given at
 * construction. Otherwise it shows the enter-remarks error string.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.RegularizationRemarksView;

public class RegularizationRemarksPresenter extends Presenter{
    private Context context;
    private RegularizationRemarksView view;
    private final RemarksListener remarksListener;
    public RegularizationRemarksPresenter(RegularizationRemarksView view, RemarksListener remarksListener) {
        super(view);
        this.view = view;
        context = view.getViewContext();
        this.remarksListener = remarksListener;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onError(String error) {

    }

    /**
     * Navigation back happens before the listener is called, so the caller's submit runs after
     * this screen has closed.
     */
    public void submitClicked(){
        String remarks = view.getRemarks();
        if(!TextUtils.isEmpty(remarks)){
            view.clearRemarks();
            new Navigator(view.getViewContext()).goBack();
            // With no listener, the screen simply closes and the remarks are dropped.
            if(remarksListener != null){
                remarksListener.onRemarksListenerSubmitted(remarks);
            }

        }else{
            view.showError(context.getString(R.string.regularization_remarks_error_enter_remarks));
        }
    }
    /**
     * Implemented by RegularizationPresenter, which validates and submits as soon as it receives
     * the remarks.
     */
    public interface RemarksListener{
        void onRemarksListenerSubmitted(String remarks);
    }
}
