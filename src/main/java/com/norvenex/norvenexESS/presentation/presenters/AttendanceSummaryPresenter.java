/*
 * Loads an attendance summary as soon as the presenter is built. The constructor creates a
 * progress dialog, wires an interactor to a subscriber and a network repository that uses the
 * summary JSON mapper, and then sends a request whose body comes from stored preferences. The
 * dialog is shown before the request and dismissed in each of the subscriber's three callbacks. On
 * success the view receives the entity, and on error the message appears as a toast. The lifecycle
 * hooks are empty.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.mapper.AttenSumJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.AttendanceSumInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.AttendanceSummaryView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceSummaryPresenter extends Presenter{
    private AttendanceSummaryView mView;
    private Preferences mPreferences;
    private AttendanceSumInteractor attendanceSumInteractor;
    private Dialog dialog;
    public AttendanceSummaryPresenter(AttendanceSummaryView view) {
        super(view);
        mView=view;
        // This has to run before getAttSumDataFromService, because showProgrss calls show() on
        // this dialog and would hit a null field if the order were reversed.
        initDialog();
        attendanceSumInteractor = new AttendanceSumInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),new AttendanceSumDataSubscriber(authHandler),
                new NetworkRepository(mView.getViewContext(),new AttenSumJsonMapper(mView.getViewContext())));
        // The request is sent from inside the constructor, so the view must already supply a
        // usable context when the presenter is created.
        getAttSumDataFromService();
    }

    private void getAttSumDataFromService(){
        showProgrss();
        attendanceSumInteractor.getSumData(getSumDataBody());
    }

    private String getSumDataBody(){
        JSONObject jsonObject = new JSONObject();
        try {
            // A new Preferences object is read each time a body is built, so the body always
            // reflects the values stored at send time.
            mPreferences = new Preferences(mView.getViewContext());
            jsonObject.put("employeeOid",mPreferences.getEmpOId());
            jsonObject.put("corporationCode",mPreferences.getCorporationCode());
            jsonObject.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            jsonObject.put("nameOfd_b", mPreferences.getNameOfDB());
            // The status filter is a fixed literal and cannot be changed by the caller.
            jsonObject.put("hfilterByStatusType","PEN");
        } catch (JSONException e) {
            // If put fails, the stack trace is printed and the keys already added are still sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * It is an inner class so its callbacks can reach the outer presenter's view and dialog.
     */
    class AttendanceSumDataSubscriber extends ResponseSubscriber<AttendanceSumEntity> {

        AttendanceSumDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(AttendanceSumEntity responseObj) {
            hideProgrss();
            mView.getAttenSumData(responseObj);
        }

        @Override
        public void onError(String msg) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(),msg);
        }

        /**
         * An unauthenticated reply only closes the progress dialog and shows the user no message.
         */
        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
    public void showError(String errorMessage) {
        Utils.showToast(mView.getViewContext(), errorMessage);
    }
    public void initDialog(){
        dialog = new Dialog(mView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        // The transparent window background makes only the progress_dialog layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void showProgrss(){
        dialog.show();
        // These flags block the back key and taps outside the dialog, so only hideProgrss, called
        // from each subscriber callback, closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
    public void hideProgrss(){
        dialog.dismiss();
    }
    @Override
    public void destroy() {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }
}
