/*
 * Validates the remarks typed on the regularization screen and hands them, together with the in
 * time, out time, shift and shift type read from the view, to a RemarksListener. Empty remarks
 * produce a toast and nothing else. The two submitClicked variants differ in two ways: the first
 * also navigates back, and the second forwards an extra punch time. The listener may be null, in
 * which case valid remarks still clear the field but reach no one.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.TimeRegularizationRemarksView;

public class TimeRegularizationRemarksPresenter extends Presenter {

    private Context context;

    private final RemarksListener remarksListener;

    private TimeRegularizationRemarksView view;

    public TimeRegularizationRemarksPresenter(TimeRegularizationRemarksView view, RemarksListener remarksListener){
        super(view);
        this.view = view;
        context = view.getViewContext();
        this.remarksListener = remarksListener;
    }

    /**
     * Reads every field before clearing the remarks. The goBack call is issued before the listener
     * runs, so the listener is notified after navigation has been requested.
     */
    public void submitClicked(){

        String remarks = view.getRemarks();
        String inTime = view.getInTime();
        String outTime = view.getOutTime();
        String shift = view.getShift();
        String shiftTypeOid = view.getShiftTypeOid();

        // TextUtils.isEmpty is true for both null and "", so remarks containing only spaces still
        // pass.
        if(!TextUtils.isEmpty(remarks)) {
            view.clearRemarks();
            new Navigator(view.getViewContext()).goBack();
            if(remarksListener!=null){
                remarksListener.onRemarksListenerSubmitted(remarks,inTime,outTime,shift,shiftTypeOid);
            }
        }else {
            Utils.showToast(view.getViewContext(), context.getString(R.string.regularization_remarks_error_enter_remarks));
        }

    }

    /**
     * Does not navigate back. Leaving the screen is up to the caller or the listener.
     */
    public void submitClicked(String fromPunchInTime){
        String remarks = view.getRemarks();
        String inTime = view.getInTime();
        String outTime = view.getOutTime();
        String shift = view.getShift();
        String shiftTypeOid = view.getShiftTypeOid();

        if(!TextUtils.isEmpty(remarks)) {
            view.clearRemarks();
            if(remarksListener!=null){
                remarksListener.onRemarksListenerSubmitted(remarks,inTime,outTime,shift,shiftTypeOid,fromPunchInTime);
            }
        }else {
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
    public void onError(String error) {
    }

    /**
     * The overload with punchTime is called only by submitClicked(String). The other overload is
     * called by the no-argument submitClicked.
     */
    public interface RemarksListener{
       void onRemarksListenerSubmitted(String remarks, String inTime, String outTime,String shift,String shiftTypeOid);
        void onRemarksListenerSubmitted(String remarks, String inTime, String outTime,String shift,String shiftTypeOid,String punchTime);
    }
}
