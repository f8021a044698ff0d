/*
 * Handles the remarks screen of the overtime flow. On submit it reads remarks, in time, out time
 * and shift from the view, and it requires only non-empty remarks. On success it clears the
 * remarks, leaves the screen, and then passes all four values to the RemarksListener, which does
 * the remaining checks.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.OTRemarksView;

public class OTRemarksPresenter extends Presenter {

    private final RemarksListener remarksListener;
    private OTRemarksView view;
    private Context context;

    public OTRemarksPresenter(OTRemarksView view, RemarksListener remarksListener) {
        super(view);
        this.view = view;
        this.context = view.getViewContext();
        this.remarksListener = remarksListener;
    }

    public void submitClicked() {
        String remarks = view.getRemarks();
        String inTime = view.getInTime();
        String outTime = view.getOutTime();
        String selectShift = view.getShift();
        // Only the remarks are checked here; empty times or shift are passed on and rejected by
        // the listener.
        if (!TextUtils.isEmpty(remarks)) {
            view.clearRemarks();
            Navigator navigator = new Navigator(view.getViewContext());
            navigator.goBack();
            // With a null listener the screen still closes, but nothing is submitted.
            if (remarksListener != null) {
                remarksListener.onRemarksListenerSubmitted(remarks, inTime, outTime, selectShift);
            }
        } else {
            Utils.showToast(view.getViewContext(), context.getString(R.string.regularization_remarks_error_enter_remarks));
        }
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
    public void onError(String message) {

    }

    /**
     * OTPresenter implements this and passes itself through the Navigator when it opens the
     * screen.
     */
    public interface RemarksListener {
        void onRemarksListenerSubmitted(String remarks, String inTime, String outTime, String selectShift);
    }
}
