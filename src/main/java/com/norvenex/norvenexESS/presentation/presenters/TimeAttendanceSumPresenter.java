/*
 * Requests the logged-in employee's attendance summary as soon as the presenter is built, stores
 * the lists from the reply, and gives the view filtered copies on request. The constructor creates
 * the progress dialog, wires an interactor to a network repository and to the inner subscriber,
 * and then sends a request built from stored preferences. The subscriber stores the reply through
 * setDataEntity before telling the view that data is ready. Every outcome closes the dialog.
 * handleSpinnerSelection reads only the stored lists, so it returns an empty list until a
 * successful reply arrives.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumListEntity;
import com.norvenex.norvenexESS.data.entities.mapper.TimeAttenSumJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.TimeAttendanceSumInteractor;
import com.norvenex.norvenexESS.presentation.ui.TimeAttendanceSumView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeAttendanceSumPresenter extends Presenter {

    private TimeAttendanceSumView mView;

    private Preferences mPreferences;

    private TimeAttendanceSumInteractor attendanceSumInteractor;

    private TimeAttendanceSumListEntity attendanceSumListEntity;

    /**
     * Raw list taken from the reply. handleSpinnerSelection copies it into a typed list, so its
     * elements are expected to be TimeAttendanceSumEntity.
     */
    private List coaList;

    private List otList;

    private List csList;

    private Dialog dialog;


    public TimeAttendanceSumPresenter(TimeAttendanceSumView view) {
        super(view);
        this.mView = view;

        // Must run before the request below, because showProgrss calls show() on the dialog field
        // and would fail while that field is still null.
        initDialog();

        // The subscriber created here receives every result of this interactor, so all reply
        // handling lives in AttendanceSumDataSubscriber.
        attendanceSumInteractor = new TimeAttendanceSumInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new AttendanceSumDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new TimeAttenSumJsonMapper(view.getViewContext())));

        getAttSumDataFromService();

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

    private void getAttSumDataFromService() {

        showProgrss();
        attendanceSumInteractor.getSumData(getSumDataBody());

    }

    /**
     * Builds the request JSON from stored identifiers, and all three status fields get the same
     * fixed value. If a put throws, the trace is printed and the partly filled object is still
     * returned.
     */
    private String getSumDataBody() {
        JSONObject body = new JSONObject();

        try {

            mPreferences = new Preferences(mView.getViewContext());
            body.put("employeeOid", mPreferences.getEmpOId());
            body.put("coaStatus", "PE");
            body.put("csStatus", "PE");
            body.put("otStatus", "PE");
            body.put("loginId", mPreferences.getHRISId());
            body.put("companyOid", mPreferences.getCompanyOId());
            body.put("corpCode", mPreferences.getCorporationCode());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Position 0 returns COA entries followed by OT entries, 1 returns only COA entries, 2 returns
     * only OT entries, and any other position returns an empty list. Null lists are skipped, so
     * position 0 before any reply gives an empty list. Each call builds a new list, so callers can
     * change it without touching the stored lists.
     */
    public ArrayList<TimeAttendanceSumEntity> handleSpinnerSelection(int position) {
        ArrayList<TimeAttendanceSumEntity> samplelist = new ArrayList<TimeAttendanceSumEntity>();


        switch (position) {

            case 0:
                if (coaList != null) {
                    samplelist.addAll(coaList);
                }
                if (otList != null) {
                    samplelist.addAll(otList);
                }
                break;
            case 1:
                if (coaList != null) {
                    samplelist.addAll(coaList);
                }
                break;
            case 2:
                if (otList != null) {
                    samplelist.addAll(otList);
                }
                break;
            default:
                break;
        }


        return samplelist;
    }

    public void initDialog() {

        dialog = new Dialog(mView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Makes the dialog non-cancelable, so neither the back button nor an outside touch closes it.
     * Only hideProgrss does.
     */
    public void showProgrss() {

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    class AttendanceSumDataSubscriber extends ResponseSubscriber<TimeAttendanceSumListEntity> {

        AttendanceSumDataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }


        /**
         * The data is stored before the view is notified, so a view that calls
         * handleSpinnerSelection from getAttenSumData sees the new lists.
         */
        @Override
        protected void onSuccess(TimeAttendanceSumListEntity entity) {

            setDataEntity(entity);
            mView.getAttenSumData();
            hideProgrss();

        }

        @Override
        public void onError(String s) {
            hideProgrss();
            mView.showError(s);
        }


        /**
         * Only closes the dialog. The view gets no message.
         */
        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * A null entity changes nothing. A null list inside the entity keeps the previously stored
     * list rather than clearing it.
     */
    private void setDataEntity(TimeAttendanceSumListEntity entity) {

        if (entity != null) {
            this.attendanceSumListEntity = entity;

            if (entity.coaList != null) {
                coaList = entity.coaList;
            }

            if (entity.otList != null) {
                otList = entity.otList;
            }

            if (entity.csList != null) {
                csList = entity.csList;
            }
        }
    }
}
