/*
 * Drives a month-by-month daily attendance screen: the constructor builds three interactors, each
 * with its own NetworkRepository and JSON mapper, and at once requests the server's current month.
 * Results from the first fetch and from month navigation both go to attendanceDataFetchSuccess,
 * which keeps the first non-null DailyAttendanceEntity and afterwards only swaps its attendance
 * list. That entity's month and year fields are therefore the shared state that every click
 * handler reads and changes. Fetch, navigation and submit calls each show a modal progress dialog,
 * and the matching subscriber callback dismisses it.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.DailyAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.NavigationAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.SubmitAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.DailyAttendanceInteractor;
import com.norvenex.norvenexESS.domain.interactors.DailyAttendanceNavigationInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SubmitAttendanceInteractor;
import com.norvenex.norvenexESS.presentation.ui.DailyAttendanceView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyAttendancePresenter extends Presenter {

    private final DailyAttendanceInteractor dailyAttendanceInteractor;
    private final DailyAttendanceNavigationInteractor dailyAttendanceNaviagationInteractor;
    private final SubmitAttendanceInteractor submitAttendanceInteractor;
    private Preferences mPreferences;
    /**
     * Read once, when the presenter is built; forwardClicked compares the viewed month and year
     * against it to stop moving past today's month.
     */
    Calendar todayCalendar = Calendar.getInstance();

    private DailyAttendanceView view;
    /**
     * Null until a non-null fetch result arrives; every click handler does nothing while this
     * entity or its list is null.
     */
    private DailyAttendanceEntity dailyAttendanceEntity;
    /**
     * Created by initDialog in the constructor, before anything can reach showProgrss or
     * hideProgrss.
     */
    private Dialog dialog;

    /**
     * initDialog must run before getAttendanceData, because that call shows the dialog.
     * authHandler is inherited from Presenter and is handed to each subscriber.
     */
    public DailyAttendancePresenter(DailyAttendanceView view) {
        super(view);
        this.view = view;
        initDialog();
        dailyAttendanceInteractor = new DailyAttendanceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new DailyAttendanceDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new DailyAttendanceJsonMapper()));

        dailyAttendanceNaviagationInteractor = new DailyAttendanceNavigationInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new DailyAttendanceNavigationDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new NavigationAttendanceJsonMapper()));

        submitAttendanceInteractor = new SubmitAttendanceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new SubmitAttendanceDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new SubmitAttendanceJsonMapper()));

        getAttendanceData();
    }

    /**
     * The main interactor's body carries no month, so the server picks the month that comes back.
     * Navigation calls this whenever it returns to that initial month.
     */
    private void getAttendanceData() {
        showProgrss();
        dailyAttendanceInteractor.getAttendanceData(getBodyForMonth());
    }

    /**
     * Identity-only body built from Preferences; empNo is filled from the login id as well. If a
     * put throws, the exception is printed and the fields added so far are still sent.
     */
    private String getBodyForMonth() {
        JSONObject body = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            body.put("empId", mPreferences.getEmpOId());
            body.put("corporationCode", mPreferences.getCorporationCode());
            body.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            body.put("nameOfd_b", mPreferences.getNameOfDB());
            body.put("companyOid", mPreferences.getCompanyOId());
            body.put("loginId", mPreferences.getLoginId());
            body.put("empNo", mPreferences.getLoginId());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Same identity fields as getBodyForMonth, plus the month and year to load. Callers pass the
     * zero-based month plus one: todayMonth 4 from Calendar.MONTH is sent as 5.
     */
    private String getNavigationBodyForMonth(int todayMonth, int todayYear) {
        JSONObject body = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            body.put("empOid", mPreferences.getEmpOId());
            body.put("corporationCode", mPreferences.getCorporationCode());
            body.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            body.put("nameOfd_b", mPreferences.getNameOfDB());
            body.put("companyOid", mPreferences.getCompanyOId());
            body.put("selectedMonth", todayMonth);
            body.put("selectedYear", todayYear);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Only the first non-null response is stored whole. A null first response shows the no-data
     * view and leaves nothing stored.
     */
    private void attendanceDataFetchSuccess(DailyAttendanceEntity dailyAttendanceEntity) {
        try {
            if (this.dailyAttendanceEntity == null) { // first time this is called
                if (dailyAttendanceEntity == null) {
                    updateForNoData();
                } else {
                    this.dailyAttendanceEntity = dailyAttendanceEntity;
                    updateData();
                }

            } else {
                // Later responses, from navigation or reloads, replace only the list. currentDate,
                // initialDate and the tracked month keep the values set by the first response and
                // by the click handlers.
                this.dailyAttendanceEntity.attendanceEntityList = dailyAttendanceEntity.attendanceEntityList;
            }


            // Both branches show the data, scroll to today and set the month label; the empty case
            // only adds a toast. Any exception in these steps is printed and reported with the
            // same "No data available" toast.
            if (this.dailyAttendanceEntity != null && this.dailyAttendanceEntity.attendanceEntityList.size() > 0) {
                view.showAttendanceData(this.dailyAttendanceEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(this.dailyAttendanceEntity.getCurrentDate().getTime()));
            } else {
                Utils.showToast(view.getViewContext(), "No data available");
                view.showAttendanceData(this.dailyAttendanceEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(this.dailyAttendanceEntity.getCurrentDate().getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(view.getViewContext(), "No data available");
        }
    }

    /**
     * Runs only for the first stored entity. initialDate holds the server's full current date and
     * anchors every "back to the initial month" check. currDate is the same date moved to the
     * first of its month, so day 17 becomes day 1.
     */
    private void updateData() {
        long fetchedDateInMillis = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);

        Calendar initialDate = Calendar.getInstance();
        initialDate.setTimeInMillis(fetchedDateInMillis);
        dailyAttendanceEntity.initialDate = initialDate;

        Calendar currDate = Calendar.getInstance();
        currDate.setTimeInMillis(fetchedDateInMillis);
        currDate.set(Calendar.DAY_OF_MONTH, 1);

        dailyAttendanceEntity.currDate = currDate;
    }

    private void updateForNoData() {
        view.showNoData();
    }

    /**
     * The position may be -1 when no row matches today.
     */
    public void todayClicked() {
        if (dailyAttendanceEntity != null && dailyAttendanceEntity.attendanceEntityList != null) {
            view.scrollToPosition(getTodayItemPosition());
        }
    }

    /**
     * Each row's id is parsed as an integer and combined with the parsed currentDate through
     * DateUtils. The index of the first row whose result equals currentDate is returned, or -1 if
     * none does. A non-numeric id throws NumberFormatException.
     */
    private int getTodayItemPosition() {
        long todayInMillis = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);
        for (AttendanceEntity entity : dailyAttendanceEntity.attendanceEntityList) {
            if (DateUtils.getTimeInMillis(Integer.parseInt(entity.id), todayInMillis) == todayInMillis) {
                return dailyAttendanceEntity.attendanceEntityList.indexOf(entity);
            }
        }
        return -1;
    }

    /**
     * The tracked month moves forward before any check, so later reads of getCurrentMonth already
     * see nextMonth. Branches that decide not to fetch hide the dialog and step the month back by
     * one.
     */
    public void forwardClicked() {
        if (dailyAttendanceEntity != null && dailyAttendanceEntity.attendanceEntityList != null) {
            int nextMonth = dailyAttendanceEntity.getCurrentMonth() + 1;
            int todayMonth = todayCalendar.get(Calendar.MONTH);
            int todayYear = todayCalendar.get(Calendar.YEAR);
            showProgrss();
            dailyAttendanceEntity.setCurrentMonth(nextMonth);
            if (nextMonth == dailyAttendanceEntity.getInitialMonth()
                    && dailyAttendanceEntity.getCurrentYear() == dailyAttendanceEntity.initialDate.get(Calendar.YEAR)) {
                getAttendanceData();
            } else if (todayYear > dailyAttendanceEntity.getCurrentYear()) {
                // Month index 12 is sent as month 1 with getCurrentYear(); other values are sent
                // as nextMonth + 1.
                if (nextMonth == 12) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1, dailyAttendanceEntity.getCurrentYear()));
                } else {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(nextMonth + 1, dailyAttendanceEntity.getCurrentYear()));
                }

            } else if (todayYear == dailyAttendanceEntity.getCurrentYear()) {
                // getCurrentMonth already equals nextMonth here. If both it and todayMonth are 4,
                // month 5 is requested; an earlier month is fetched as in the past-year branch.
                if (dailyAttendanceEntity.getCurrentMonth() == todayMonth) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(todayMonth + 1, dailyAttendanceEntity.getCurrentYear()));
                } else if (dailyAttendanceEntity.getCurrentMonth() < todayMonth) {
                    if (nextMonth == 12) {
                        dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1, dailyAttendanceEntity.getCurrentYear()));
                    } else {
                        dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(nextMonth + 1, dailyAttendanceEntity.getCurrentYear()));
                    }

                } else {
                    hideProgrss();
                    // nextMonth > todayMonth  - not required to make api call
                    dailyAttendanceEntity.setCurrentMonth(dailyAttendanceEntity.getCurrentMonth() - 1);
                }
            } else {
                // The viewed year is after today's year, so nothing is fetched and the month
                // change is undone.
                hideProgrss();
                dailyAttendanceEntity.setCurrentMonth(dailyAttendanceEntity.getCurrentMonth() - 1);
            }

        }
    }

    /**
     * Moving back has no lower limit and always fetches a month. Index -1 is sent as month 12 with
     * whatever getCurrentYear() returns after the update.
     */
    public void backwardClicked() {
        if (dailyAttendanceEntity != null && dailyAttendanceEntity.attendanceEntityList != null) {
            showProgrss();
            final int previousMonth = dailyAttendanceEntity.getCurrentMonth() - 1;

            dailyAttendanceEntity.setCurrentMonth(previousMonth);
            if (previousMonth == dailyAttendanceEntity.getInitialMonth()
                    && dailyAttendanceEntity.getCurrentYear() == dailyAttendanceEntity.initialDate.get(Calendar.YEAR)) {
                getAttendanceData();
            } else {
                if (previousMonth == -1) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(12, dailyAttendanceEntity.getCurrentYear()));
                } else {

                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(previousMonth + 1, dailyAttendanceEntity.getCurrentYear()));
                }

            }
        }
    }

    public void onSubmitAttendanceClicked(int pos) {
        submitAttendance();
    }

    /**
     * Does nothing before the first entity is stored. Otherwise the dialog stays up until
     * SubmitAttendanceDataSubscriber answers.
     */
    private void submitAttendance() {
        if (dailyAttendanceEntity != null && dailyAttendanceEntity.attendanceEntityList != null) {
            showProgrss();
            submitAttendanceInteractor.submit(getSubmitAttendanceBody());
        }
    }

    /**
     * Same identity fields as getBodyForMonth, plus the markAttendace and submitFlag values, both
     * "Y".
     */
    private String getSubmitAttendanceBody() {
        JSONObject body = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            body.put("empId", mPreferences.getEmpOId());
            body.put("corporationCode", mPreferences.getCorporationCode());
            body.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            body.put("nameOfd_b", mPreferences.getNameOfDB());
            body.put("companyOid", mPreferences.getCompanyOId());
            body.put("loginId", mPreferences.getLoginId());
            body.put("empNo", mPreferences.getLoginId());
            body.put("markAttendace", "Y");
            body.put("submitFlag", "Y");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Every callback dismisses the dialog shown by submitAttendance. Only success triggers a
     * reload; errors are shown as a toast.
     */
    class SubmitAttendanceDataSubscriber extends ResponseSubscriber<SubmitAttendanceEntity> {

        SubmitAttendanceDataSubscriber(AuthenticationHandler authenticationErrorHandler) {
            super(authenticationErrorHandler);
        }

        @Override
        protected void onSuccess(SubmitAttendanceEntity entity) {
            hideProgrss();
            handleSubmitAttendanceSuccess(entity);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }

        @Override
        public void onError(String errorMessage) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMessage);
        }

    }

    private void handleSubmitAttendanceSuccess(SubmitAttendanceEntity entity) {
        // Reloads the month being viewed. Since the entity already exists, only its list is replaced.
        if (dailyAttendanceEntity.getCurrentMonth() == dailyAttendanceEntity.getInitialMonth()
                && dailyAttendanceEntity.getCurrentYear() == dailyAttendanceEntity.initialDate.get(Calendar.YEAR)) {
            getAttendanceData();
        } else {
            // The dialog must be shown again because onSuccess has just dismissed it;
            // getAttendanceData in the other branch shows it itself. The month is sent as
            // getCurrentMonth() + 1.
            showProgrss();
            dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(dailyAttendanceEntity.getCurrentMonth() + 1, dailyAttendanceEntity.getCurrentYear()));
        }
    }


    /**
     * Month navigation results use the same attendanceDataFetchSuccess path as the first load, so
     * they only replace the stored list.
     */
    class DailyAttendanceNavigationDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {

        DailyAttendanceNavigationDataSubscriber(AuthenticationHandler authenticationErrorHandler) {
            super(authenticationErrorHandler);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity entity) {
            hideProgrss();
            attendanceDataFetchSuccess(entity);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }

        @Override
        public void onError(String errorMessage) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMessage);
        }

    }

    /**
     * Serves the first load and any return to the initial month; the first non-null result it
     * delivers becomes the stored entity.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authenticationErrorHandler) {
            super(authenticationErrorHandler);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity entity) {
            hideProgrss();
            attendanceDataFetchSuccess(entity);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }

        @Override
        public void onError(String errorMessage) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMessage);
        }

    }

    /**
     * Uses the progress_dialog layout in an untitled window with a transparent background. It is
     * called once, from the constructor.
     */
    public void initDialog() {

        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

    }

    /**
     * Back presses and outside taps cannot close the dialog, so it goes away only through
     * hideProgrss.
     */
    public void showProgrss() {

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * No lifecycle work here; the entity, dialog and interactors stay as they are.
     */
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

    /**
     * Request errors are reported through each subscriber's own onError as a toast.
     */
    @Override
    public void onError(String message) {

    }
}
