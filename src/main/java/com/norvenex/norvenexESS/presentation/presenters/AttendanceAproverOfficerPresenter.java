/*
 * Fetches the approving officer information for the logged-in employee and hands it to the view.
 * The constructor builds the progress dialog, wires one interactor whose subscriber receives the
 * reply, and starts the request at once. Success stores the entity and calls setAproverInfo; an
 * error is passed to view.showError.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AttendanceApproverEntity;
import com.norvenex.norvenexESS.data.entities.mapper.AttendanceApproverJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.AttendanceApproverInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.AttendanceApproverView;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceApproverOfficerFragment;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceAproverOfficerPresenter extends Presenter
{
    private AttendanceApproverView view;
    private final AttendanceApproverInteractor attendanceApproverInteractor;
    private Preferences mPreferences;
    private Dialog dialog;
    private AttendanceApproverEntity attendanceApproverEntity;

    /**
     * The fragment is stored as the AttendanceApproverView it implements; initDialog runs before
     * the fetch because getApproverData shows the dialog first.
     */
    public AttendanceAproverOfficerPresenter(AttendanceApproverOfficerFragment view2)
    {
        super(view2);
        this.view = view2;
        initDialog();
        attendanceApproverInteractor = new AttendanceApproverInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new DailyAttendanceDataSubscriber(authHandler), new NetworkRepository(view2.getViewContext(), new AttendanceApproverJsonMapper()));
        getApproverData();
    }

    @Override
    public void resume()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void stop()
    {

    }

    @Override
    public void destroy()
    {

    }

    private void getApproverData()
    {
        showProgrss();
        attendanceApproverInteractor.getApproverData(getBody());
    }

    @Override
    public void onError(String message)
    {

    }

    /**
     * The request carries the stored employee OID as employeeOid, the corporation code, the
     * attendance company code and nameOfd_b from preferences; a JSONException is printed and the
     * partly filled body is still sent.
     */
    private String getBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("employeeOid", mPreferences.getEmpOId());
            jsonObject.put("corporationCode", mPreferences.getCorporationCode());
            jsonObject.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            jsonObject.put("nameOfd_b", mPreferences.getNameOfDB());
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Keeps the latest result in a field and passes that stored reference to the view; a null
     * result is stored and passed on as it is.
     */
    private void attendanceDataFetchSuccess(AttendanceApproverEntity attendanceApproverEntity2)
    {
        this.attendanceApproverEntity = attendanceApproverEntity2;
        view.setAproverInfo(this.attendanceApproverEntity);
    }

    /**
     * Errors go to view.showError rather than to a toast; every callback hides the dialog first,
     * and an unauthenticated reply only hides it.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<AttendanceApproverEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(AttendanceApproverEntity attendanceApproverEntity) {
            hideProgrss();
            attendanceDataFetchSuccess(attendanceApproverEntity);
        }

        @Override
        public void onError(String errorMsg) {
            hideProgrss();
            view.showError(errorMsg);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    public void initDialog()
    {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable, so only hideProgrss, called from each subscriber callback, closes it.
     */
    public void showProgrss()
    {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss()
    {
        dialog.dismiss();
    }
}
