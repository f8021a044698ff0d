/*
 * Loads and shows a monthly attendance roster. The constructor builds a RoasterInteractor over a
 * NetworkRepository with DailyAttendanceJsonMapper, then at once requests data behind a
 * non-cancelable progress dialog, using a body built from values stored in Preferences.
 * DailyAttendanceDataSubscriber receives the reply, hides the dialog and passes the entity to
 * attendanceDataFetchSuccess. That method keeps the first entity as the presenter's state and on
 * later replies only swaps in the new attendance list before refreshing the view. forwardClicked
 * and backwardClicked move the entity's current month by one and refetch only when it equals the
 * initial month.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.DailyAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.RoasterInteractor;
import com.norvenex.norvenexESS.presentation.ui.RoasterView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

//this presenter is derived from "Presenter"
public class RoasterPresenter extends Presenter {
    /**
     * Built once in the constructor with DailyAttendanceDataSubscriber, so every getAttendanceData
     * reply goes through that subscriber.
     */
    private final RoasterInteractor roasterInteractor;
    private RoasterView view;
    private Dialog dialog;
    /**
     * Null until the first successful fetch; after that the same object is kept and holds the
     * initial and current dates and the month the user has moved to.
     */
    private DailyAttendanceEntity dailyAttendanceEntity;

    public RoasterPresenter(RoasterView view) {
        super(view);
        this.view = view;
        // initDialog runs before the fetch below because getAttendanceData calls showProgrss,
        // which needs the dialog.
        initDialog();
        roasterInteractor = new RoasterInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new DailyAttendanceJsonMapper()));
        // Called last since it uses roasterInteractor, which is only assigned on the line above;
        // calling it earlier would hit a null field.
        getAttendanceData(); //fetch all the attendence data
    }

    /**
     * Each call shows the progress dialog; only a DailyAttendanceDataSubscriber callback dismisses
     * it.
     */
    private void getAttendanceData()
    {
        showProgrss();
        roasterInteractor.getAttendanceData(getBodyForMonth());//network call
    }

    /**
     * Both loginId and empNo carry the login ID from Preferences, and empId carries getEmpOId; the
     * body has no month or year fields.
     */
    private String getBodyForMonth() {
        JSONObject object = new JSONObject();
        try {
            Preferences preference = Preferences.getInstance(view.getViewContext());
            object.put("empId", preference.getEmpOId());
            object.put("corporationCode", preference.getCorporationCode());
            object.put("companyCode", preference.getCompanyCodeForAttendance());
            object.put("nameOfd_b", preference.getNameOfDB());
            object.put("companyOid", preference.getCompanyOId());
            object.put("loginId", preference.getLoginId());
            object.put("empNo", preference.getLoginId());

        } catch (JSONException e) {
            // A JSONException is only printed, and the body is sent with the keys put before it.
            e.printStackTrace();
        }
        return object.toString();
    }

    private String getNavigationBodyForMonth(int changemonth, int changeyear) {
        JSONObject object = new JSONObject();

        try {
            Preferences preference = Preferences.getInstance(view.getViewContext());
            object.put("empOid", preference.getEmpOId());
            object.put("corporationCode", preference.getCorporationCode());
            object.put("companyCode", preference.getCompanyCodeForAttendance());
            object.put("nameOfd_b", preference.getNameOfDB());
            object.put("companyOid", preference.getCompanyOId());
            object.put("selectedMonth", changemonth);
            object.put("selectedYear", changeyear);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * On the first reply the entity becomes the state and updateData sets its dates. On later
     * replies only attendanceEntityList is copied in, so the stored dates and the month set by
     * forwardClicked or backwardClicked are kept. Either way the view gets the stored entity, not
     * the new one, and the month label comes from its getCurrentDate.
     */
    private void attendanceDataFetchSuccess(DailyAttendanceEntity dailyAttendanceEntity) {
        if (this.dailyAttendanceEntity == null) {
            this.dailyAttendanceEntity = dailyAttendanceEntity;
            updateData();
        } else {
            this.dailyAttendanceEntity.attendanceEntityList = dailyAttendanceEntity.attendanceEntityList;
        }
        view.showAttendanceData(this.dailyAttendanceEntity);
        view.showMonth(DateUtils.formatDateMMMYYYY(this.dailyAttendanceEntity.getCurrentDate()
                .getTime()));
    }

    private void updateData() {
        // initialDate and currDate get two separate Calendar objects from the same instant;
        // Calendar is mutable, so sharing one would make a change to the current date move the
        // initial date too.
        long timecurrentdate = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timecurrentdate);
        dailyAttendanceEntity.initialDate = calendar;
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(timecurrentdate);
        dailyAttendanceEntity.currDate = currentDate;
    }

    private int getTodayItemPosition() {
        long todayMillis = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);
        for (AttendanceEntity entity : dailyAttendanceEntity.attendanceEntityList) {
            if (DateUtils.getTimeInMillis(Integer.parseInt(entity.id),
                    todayMillis) == todayMillis) {
                return dailyAttendanceEntity.attendanceEntityList
                        .indexOf(entity);
            }
        }
        return -1;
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
     * With no data yet, a click only retries the first fetch. For example, if getCurrentMonth
     * returns 5 and getInitialMonth returns 5, forward computes 6, stores it and hides the dialog
     * at once; if getCurrentMonth returns 4, forward computes 5 and fetches.
     */
    public void forwardClicked() {
        if (dailyAttendanceEntity == null) {
            getAttendanceData();
            return;
        }
        // The dialog is shown before the check and, when no fetch follows, dismissed right away.
        showProgrss();
        int currMonth = dailyAttendanceEntity.getCurrentMonth();
        currMonth++;
        dailyAttendanceEntity.setCurrentMonth(currMonth);
        if (currMonth == dailyAttendanceEntity.getInitialMonth())
            getAttendanceData();
        else
            hideProgrss();
    }

    /**
     * Mirror of forwardClicked, moving the month down by one, with the same retry when no data is
     * loaded yet.
     */
    public void backwardClicked() {
        if (dailyAttendanceEntity == null) {
            getAttendanceData();
            return;
        }
        showProgrss();
        int currMonth = dailyAttendanceEntity.getCurrentMonth();
        currMonth--;
        dailyAttendanceEntity.setCurrentMonth(currMonth);
        if (currMonth == dailyAttendanceEntity.getInitialMonth())
            getAttendanceData();
        else
            hideProgrss();
    }


    public void onSubmitAttendanceClicked(int position) {
        submitAttendance();
    }

    private void submitAttendance() {

        showProgrss();
    }

    private String getSubmitAttendanceBody() {
        JSONObject object = new JSONObject();
        try {
            Preferences preference = Preferences.getInstance(view.getViewContext());
            object.put("empId", preference.getEmpOId());
            object.put("corporationCode", preference.getCorporationCode());
            object.put("companyCode", preference.getCompanyCodeForAttendance());
            object.put("nameOfd_b", preference.getNameOfDB());
            object.put("companyOid", preference.getCompanyOId());
            object.put("loginId", preference.getLoginId());
            object.put("empNo", preference.getLoginId());
            object.put("markAttendace", "Y");
            object.put("submitFlag", "Y");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void handleSubmitAttendanceSuccess(SubmitAttendanceEntity submitAttendanceEntity) {
        getAttendanceData();
    }

    /**
     * Same title-less, transparent progress dialog as in the other presenters;
     * requestWindowFeature has to precede setContentView.
     */
    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Non-cancelable, so neither the back key nor an outside tap closes it; only hideProgrss does.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    class SubmitAttendanceDataSubscriber extends ResponseSubscriber<SubmitAttendanceEntity> {
        RoasterPresenter roasterPresenter;

        protected SubmitAttendanceDataSubscriber() {
            super(null);
        }

        @Override
        protected void onSuccess(SubmitAttendanceEntity data) {
            roasterPresenter.hideProgrss();
            roasterPresenter.handleSubmitAttendanceSuccess(data);
        }

        @Override
        public void onError(String message) {
            roasterPresenter.hideProgrss();
            roasterPresenter.view.showError(message);
        }

        @Override
        public void onUnauthenticated() {
            roasterPresenter.hideProgrss();

        }

    }

    class DailyAttendanceNavigationDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {
        RoasterPresenter roasterPresenter;

        protected DailyAttendanceNavigationDataSubscriber() {
            super(null);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity data) {
            roasterPresenter.hideProgrss();
            roasterPresenter.attendanceDataFetchSuccess(data);
        }

        @Override
        public void onError(String message) {
            roasterPresenter.hideProgrss();
            roasterPresenter.view.showError(message);
        }


        @Override
        public void onUnauthenticated() {
            roasterPresenter.hideProgrss();
        }
    }

    /**
     * Inner class wired to roasterInteractor in the constructor; it calls the outer presenter's
     * methods and view directly.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        /**
         * The dialog is hidden before attendanceDataFetchSuccess updates the view.
         */
        @Override
        protected void onSuccess(DailyAttendanceEntity data) {
            hideProgrss();
            attendanceDataFetchSuccess(data);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            view.showError(message);
        }

        /**
         * On an unauthenticated reply only the dialog is hidden; no message is shown.
         */
        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
}
