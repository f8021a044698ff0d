/*
 * Loads a month of the user's daily attendance, lets the user page to other months and pick dates,
 * then submits an overtime request for the picked dates. Both TimeAttendanceDailyInteractors
 * report to DailyAttendanceDataSubscriber and so to attendanceDataFetchSuccess. coaEntity holds
 * the shared state: the first good response is stored whole and its dates are set up, and later
 * responses replace only its list. The submit path runs applyClicked, then the remarks screen,
 * then onRemarksListenerSubmitted, then the submit interactor. A confirmed submit reloads the
 * current month.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.SubmitCOAEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.NavigationAttendanceDailyJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.SubmitCOAJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.TimeAttendanceDailyJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SubmitOTInteractor;
import com.norvenex.norvenexESS.domain.interactors.TimeAttendanceDailyInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.OTView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPresenter extends Presenter implements OTRemarksPresenter.RemarksListener {

    private final TimeAttendanceDailyInteractor coaInteractor;
    private final TimeAttendanceDailyInteractor dailyAttendanceNaviagationInteractor;

    private final SubmitOTInteractor submitCOAInteractor;
    /**
     * Read once, when the presenter is created; forwardClicked compares the shown month against
     * this month and year.
     */
    Calendar calendar = Calendar.getInstance();
    private OTView view;
    private Preferences mPreferences;
    private TimeAttendenceDailyEntity coaEntity;
    /**
     * These four start as empty strings, so validateRegularizationDataForApply rejects a submit
     * until the remarks screen has filled them.
     */
    private String remarks = "";
    private String inTime = "";
    private String outTime = "";
    private String selectShift = "";
    private Dialog dialog;
    /**
     * A comma-joined list of the workDate strings of the selected rows. applyClicked sets it, and
     * submitRegularization later reads the same value.
     */
    private String markedRegularizationList;

    public OTPresenter(OTView view) {
        super(view);
        this.view = view;
        initDialog();
        // This interactor fetches the current month. The one below fetches the months reached by
        // paging and parses them with a different mapper. Each interactor gets its own subscriber
        // instance of the same class.
        this.coaInteractor = new TimeAttendanceDailyInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new TimeAttendanceDailyJsonMapper()));

        this.dailyAttendanceNaviagationInteractor = new TimeAttendanceDailyInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new NavigationAttendanceDailyJsonMapper()));

        this.submitCOAInteractor = new SubmitOTInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new SubmitCOADataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new SubmitCOAJsonMapper()));

    }

    /**
     * The request is sent only while coaEntity is null, so later calls after the first good load
     * do nothing; getCOADataAfterSubmit reloads without this guard.
     */
    public void getCOAData() {
        if (coaEntity == null) {
            showProgrss();
            coaInteractor.getAttendanceData(getBodyForMonth());
        }
    }

    /**
     * Builds the request for the month that contains the current system time. If put throws a
     * JSONException, the body still holds the keys already added.
     */
    private String getBodyForMonth() {
        JSONObject jsonObject = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("employeeOid", mPreferences.getEmpOId());
            jsonObject.put("loginId", mPreferences.getHRISId());
            jsonObject.put("startDate", DateUtils.getMonthStartDate(System.currentTimeMillis()));
            jsonObject.put("endDate", DateUtils.getMonthEndDate(System.currentTimeMillis()));
            jsonObject.put("corpCode", mPreferences.getCorporationCode());
            jsonObject.put("associate", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * There are three cases. On the first load, a missing entity or list shows the no-data view;
     * otherwise the entity is stored and its dates are set up. On later loads only the list is
     * replaced, and a null list becomes an empty one. Any exception while rendering is caught and
     * shown as a "No data available" toast.
     */
    private void attendanceDataFetchSuccess(TimeAttendenceDailyEntity entity) {
        try {
            if (coaEntity == null) {
                if (entity == null || entity.attendanceEntityList == null)
                    updateForNoData();
                else {
                    coaEntity = entity;
                    updateData();
                }
            } else if (entity != null && entity.attendanceEntityList != null) {
                // The stored entity keeps its initialDate and currDate from the first load, so
                // paging does not reset them.
                coaEntity.attendanceEntityList = entity.attendanceEntityList;
            } else {
                coaEntity.attendanceEntityList = new ArrayList<>();
            }
            {
                // Both branches render the entity, scroll and show the month; an empty list only
                // adds a toast.
                if (coaEntity != null && coaEntity.attendanceEntityList.size() > 0) {
                    view.showAttendanceData(coaEntity);
                    // When today is not in the shown month, getTodayItemPosition returns -1, and
                    // that value is passed through.
                    view.scrollToPosition(getTodayItemPosition());
                    view.showMonth(DateUtils.formatDateMMMYYYY(coaEntity.getCurrentDate().getTime()));
                } else {
                    Utils.showToast(view.getViewContext(), "No data available");
                    view.showAttendanceData(coaEntity);
                    view.scrollToPosition(getTodayItemPosition());
                    view.showMonth(DateUtils.formatDateMMMYYYY(coaEntity.getCurrentDate().getTime()));
                }
            }
        } catch (Exception e) {
            Utils.showToast(view.getViewContext(), "No data available");
            e.printStackTrace();
        }
    }

    private void updateForNoData() {
        view.showNoData();
    }

    /**
     * The server's currentDate becomes two separate Calendars. initialDate keeps the exact day,
     * and currDate is moved to day 1 of that month, so day 15 becomes day 1. Keeping them separate
     * lets getCOADataAfterSubmit reset currDate from initialDate later.
     */
    private void updateData() {
        long millis = DateUtils.parseDDMMYYYYToMillis(coaEntity.currentDate);
        Calendar todaysDate = Calendar.getInstance();
        todaysDate.setTimeInMillis(millis);
        coaEntity.initialDate = todaysDate;

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(millis);
        currentDate.set(Calendar.DATE, 1);

        coaEntity.currDate = currentDate;
    }

    private int getTodayItemPosition() {
        // Uses the default locale for the weekday text and compares without regard to case. The
        // result is the index of the first row whose workDate matches, or -1 when none matches.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy EE").format(new Date());
        for (TimeAttendenceEntity attendenceEntity : coaEntity.attendanceEntityList) {
            if (currentDate.equalsIgnoreCase(attendenceEntity.workDate))
                return coaEntity.attendanceEntityList.indexOf(attendenceEntity);
        }
        return -1;
    }

    /**
     * Paging past the month held in calendar is refused. For example, in the same year with a
     * stored month of 4 and a current month of 6, nextMonth is 5, and 5 < 6, so month 6 is
     * requested in 1-based form. A stored month of 6 gives 7, which is greater than 6, so it is
     * set back to 6 and no request is sent.
     */
    public void forwardClicked() {
        if (coaEntity == null || coaEntity.attendanceEntityList == null)
            return;

        int nextMonth = coaEntity.getCurrentMonth() + 1;
        // Both values come from the construction time, not from the moment of the click.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        showProgrss();
        // The stored month advances before the checks below. The paths that send no request step
        // it back.
        coaEntity.setCurrentMonth(nextMonth);

        // request months are 1-based, while Calendar months are 0-based
        if (currentYear > coaEntity.getCurrentYear()) {
            // When the advanced month is 12, month 1 is requested, using whatever year coaEntity
            // reports after the update.
            if (nextMonth == 12) {
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1,
                        coaEntity.getCurrentYear()));
            } else {
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(++nextMonth,
                        coaEntity.getCurrentYear()));
            }
        } else if (currentYear == coaEntity.getCurrentYear()) {
            // The user has just reached the current month. The request turns the 0-based month
            // into the 1-based month the request needs.
            if (coaEntity.getCurrentMonth() == currentMonth) {
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(++currentMonth,
                        coaEntity.getCurrentYear()));
            } else if (coaEntity.getCurrentMonth() < currentMonth) {
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(coaEntity.getCurrentMonth() + 1,
                        coaEntity.getCurrentYear()));
            } else {
                // The user would go past the current month, so the month is moved back and the
                // dialog is closed without a request.
                coaEntity.setCurrentMonth(coaEntity.getCurrentMonth() - 1);
                hideProgrss();
            }
        } else {
            // The stored year is after the calendar year, so the step is undone in the same way.
            coaEntity.setCurrentMonth(coaEntity.getCurrentMonth() - 1);
            hideProgrss();
        }

    }

    /**
     * Going back always sends a request. Stored month 3 gives 2, and month 3 is requested in
     * 1-based form. Stored month 0 gives -1, and month 12 is requested with the year coaEntity
     * reports after the update.
     */
    public void backwardClicked() {
        if (coaEntity == null || coaEntity.attendanceEntityList == null)
            return;
        showProgrss();
        int previousMonth = coaEntity.getCurrentMonth() - 1;
        coaEntity.setCurrentMonth(previousMonth);
        if (previousMonth == -1) {
            dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(12, coaEntity.getCurrentYear()));
        } else
            dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(++previousMonth, coaEntity.getCurrentYear()));


    }

    /**
     * Works like getBodyForMonth but for a given month and year, where the month is 1-based.
     */
    private String getNavigationBodyForMonth(int month, int year) {
        JSONObject jsonObject = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("employeeOid", mPreferences.getEmpOId());
            jsonObject.put("loginId", mPreferences.getHRISId());
            jsonObject.put("startDate", DateUtils.getMonthStartDate(month, year));
            jsonObject.put("endDate", DateUtils.getMonthEndDate(month, year));
            jsonObject.put("corpCode", mPreferences.getCorporationCode());
            jsonObject.put("associate", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The selected dates are collected before validation, so an empty selection shows an error and
     * nothing else. Passing this as the listener is how the remarks screen later calls
     * onRemarksListenerSubmitted.
     */
    public void applyClicked() {
        if (coaEntity == null || coaEntity.attendanceEntityList == null)
            return;

        markedRegularizationList = getMarkedRegularizaionListString();

        try {
            validateRegularizationDataForRemarks();
        } catch (Exception e) {
            view.showError(e.getMessage());
            return;
        }

        Navigator navigator = new Navigator(view.getViewContext());
        navigator.navigateToOTRemarksScreen("", markedRegularizationList, this);
    }

    /**
     * Two selected rows with workDate values W1 and W2 give "W1,W2"; with nothing selected the
     * result is an empty string.
     */
    private String getMarkedRegularizaionListString() {
        String regularizationDate = "";
        for (TimeAttendenceEntity attendenceEntity : coaEntity.attendanceEntityList) {
            if (attendenceEntity.selected) {
                if (!TextUtils.isEmpty(regularizationDate)) {
                    regularizationDate += ",";
                }
                regularizationDate += attendenceEntity.workDate;
            }
        }
        return regularizationDate;
    }

    /**
     * An error from the server is shown first, and the month is reloaded either way.
     */
    private void coaSuccess(SubmitCOAEntity entity) {
        if (!entity.error.equalsIgnoreCase("")) {
            view.showError(entity.description);
        }
        getCOADataAfterSubmit();

    }

    /**
     * Because coaEntity is already set, the reload takes the branch that only replaces the list.
     * currDate is first reset to day 1 of the month first loaded.
     */
    private void getCOADataAfterSubmit() {
        showProgrss();
        coaEntity.currDate.setTimeInMillis(coaEntity.initialDate.getTimeInMillis());
        coaEntity.currDate.set(Calendar.DATE, 1);
        coaInteractor.getAttendanceData(getBodyForMonth());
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
     * The values stay in fields, so a later submit reuses them unless the remarks screen sends new
     * ones.
     */
    @Override
    public void onRemarksListenerSubmitted(String remarks, String inTime, String outTime, String selectShift) {
        this.remarks = remarks;
        this.inTime = inTime;
        this.outTime = outTime;
        this.selectShift = selectShift;
        submitRegularization();
    }

    /**
     * No progress dialog is shown and no request is sent until every check in
     * validateRegularizationDataForApply passes.
     */
    private void submitRegularization() {
        try {
            validateRegularizationDataForApply();
        } catch (Exception e) {
            view.showError(e.getMessage());
            return;
        }
        showProgrss();
        submitCOAInteractor.submit(getSubmitRegularizationBody(markedRegularizationList,
                remarks, inTime, outTime, selectShift));
    }

    private void validateRegularizationDataForRemarks() throws Exception {
        if (TextUtils.isEmpty(markedRegularizationList))
            throw new Exception("Select date to apply OT.");

    }

    /**
     * The shift is "B" only for "BeforeShift", compared without regard to case; any other value
     * gives "A". The start and end date are both the text up to the first space, so only the first
     * selected date is sent. With no space, substring throws and the body comes back empty. An
     * inTime of "09:30" gives hour "09" and minute "30". A time with no colon throws after the
     * date keys are already in the body.
     */
    private String getSubmitRegularizationBody(String markedRegularizationList, String remarks, String inTime, String outTime, String selectShift) {
        String firstDate = "";
        String shift = selectShift.equalsIgnoreCase("BeforeShift") ? "B" : "A";

        String[] inTimeArray = inTime.split(":");

        String[] outTimeArray = outTime.split(":");

        JSONObject jsonObject = new JSONObject();
        try {
            firstDate = markedRegularizationList.substring(0, markedRegularizationList.indexOf(' '));
            mPreferences = new Preferences(view.getViewContext());

            jsonObject.put("employeeOid", mPreferences.getEmpOId());
            jsonObject.put("remarks", remarks);
            jsonObject.put("startDate", firstDate);
            jsonObject.put("endDate", firstDate);

            String startHr = inTimeArray[0];
            String startMin = inTimeArray[1];
            String endHr = outTimeArray[0];
            String endMin = outTimeArray[1];

            jsonObject.put("startTimeHour", startHr.trim());
            jsonObject.put("startTimeMinute", startMin.trim());
            jsonObject.put("endTimeHour", endHr.trim());
            jsonObject.put("endTimeMinute", endMin.trim());
            jsonObject.put("beforeAfterShift", shift);
            jsonObject.put("purpose", "purpose");

            jsonObject.put("corpCode", mPreferences.getCorporationCode());
            jsonObject.put("dbengine", mPreferences.getNameOfDB());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The checks run in this order, and only the first failing message is shown.
     */
    private void validateRegularizationDataForApply() throws Exception {
        if (TextUtils.isEmpty(markedRegularizationList))
            throw new Exception("Select date to apply OT.");
        else if (TextUtils.isEmpty(remarks))
            throw new Exception("Please add remarks");
        else if (TextUtils.isEmpty(inTime))
            throw new Exception("Please Select In Time");
        else if (TextUtils.isEmpty(outTime))
            throw new Exception("Please Select Out Time");
        else if (TextUtils.isEmpty(selectShift))
            throw new Exception("Please Select Shift");

    }

    /**
     * Here dialog is a local alert, not the progress dialog field, and inside onClick the name
     * means the clicked dialog. This is reached only when the server reported no error, so
     * coaSuccess reloads the month and shows no error.
     */
    public void showDialog(SubmitCOAEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getViewContext());
        builder.setMessage("Your request is successfully submitted to Approver Officer.");
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                coaSuccess(entity);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource((android.R.color.transparent));
    }

    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    class SubmitCOADataSubscriber extends ResponseSubscriber<SubmitCOAEntity> {

        SubmitCOADataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        /**
         * A non-empty error skips the confirmation and goes straight to showing the error and
         * reloading; an empty one asks the user to confirm first.
         */
        @Override
        protected void onSuccess(SubmitCOAEntity entity) {
            hideProgrss();
            if (!entity.error.equalsIgnoreCase(""))
                coaSuccess(entity);
            else
                showDialog(entity);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Both attendance interactors use this subscriber type, so loading and paging responses take
     * the same path.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<TimeAttendenceDailyEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(TimeAttendenceDailyEntity entity) {
            hideProgrss();
            attendanceDataFetchSuccess(entity);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
}
