/*
 * Shows the user's daily attendance one month at a time, starting with the current month and
 * moving forward or backward on request. The first response with a list is kept as the screen's
 * entity and holds the month being viewed; later responses only replace its attendance list. The
 * two interactors are of the same type and differ only in the JSON mapper, one for the first load
 * and one for navigation. Both report through DailyAttendanceDataSubscriber. A progress dialog
 * covers each request, and the subscriber hides it before the data is handled.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.NavigationAttendanceDailyJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.TimeAttendanceDailyJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.TimeAttendanceDailyInteractor;
import com.norvenex.norvenexESS.presentation.ui.TimeAttendanceDailyView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeAttendanceDailyPresenter extends Presenter {
    /**
     * Used only by the constructor's load of the current month.
     */
    private final TimeAttendanceDailyInteractor dailyAttendanceInteractor;
    /**
     * Used for every forward and backward month request.
     */
    private final TimeAttendanceDailyInteractor dailyAttendanceNaviagationInteractor;
    /**
     * Captured when the presenter is built and never updated. Its month and year set the upper
     * limit for forwardClicked, so a screen left open across a month boundary still stops at the
     * earlier month.
     */
    Calendar calendar = Calendar.getInstance();
    private TimeAttendanceDailyView view;
    /**
     * Null until the first response with a list arrives; while it is null, forward and backward
     * clicks do nothing.
     */
    private TimeAttendenceDailyEntity dailyAttendanceEntity;
    private Preferences mPreferences;
    private Dialog dialog;

    public TimeAttendanceDailyPresenter(TimeAttendanceDailyView view) {
        super(view);
        this.view = view;
        initDialog();
        dailyAttendanceInteractor = new TimeAttendanceDailyInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new TimeAttendanceDailyJsonMapper())
        );
        dailyAttendanceNaviagationInteractor = new TimeAttendanceDailyInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new NavigationAttendanceDailyJsonMapper())
        );
        getAttendanceData();
    }

    private void getAttendanceData() {
        showProgrss();
        dailyAttendanceInteractor.getAttendanceData(getBodyForMonth());
    }

    /**
     * Asks for the calendar month that contains the device's current time, with associate set to
     * false. Like the other body builders, it refreshes mPreferences first.
     */
    private String getBodyForMonth() {
        JSONObject jsonBody= new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonBody.put("employeeOid", mPreferences.getEmpOId());
            jsonBody.put("loginId", mPreferences.getHRISId());
            jsonBody.put("startDate", DateUtils.getMonthStartDate(System.currentTimeMillis()));
            jsonBody.put("endDate", DateUtils.getMonthEndDate(System.currentTimeMillis()));
            jsonBody.put("associate", "false");
            jsonBody.put("corpCode", mPreferences.getCorporationCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }

    /**
     * Same body as getBodyForMonth but for a chosen month. Callers pass the entity's zero-based
     * month index plus one, so index 4 is sent as 5.
     */
    private String getNavigationBodyForMonth(int month, int year) {
        JSONObject jsonBody= new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonBody.put("employeeOid", mPreferences.getEmpOId());
            jsonBody.put("loginId", mPreferences.getHRISId());
            jsonBody.put("startDate", DateUtils.getMonthStartDate(month,year));
            jsonBody.put("endDate", DateUtils.getMonthEndDate(month, year));
            jsonBody.put("associate", "false");
            jsonBody.put("corpCode", mPreferences.getCorporationCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }

    /**
     * The first response decides whether an entity is kept: if it has no list, the view is told
     * there is no data and the field stays null. Later responses keep the stored entity, including
     * its month and year, and swap only the list; a null list becomes an empty one. Both display
     * branches make the same view calls, and the empty branch adds a toast, so a month with no
     * records is redrawn empty.
     */
    private void attendanceDataFetchSuccess(TimeAttendenceDailyEntity dailyAttendanceEntity) {
        try{
            if (this.dailyAttendanceEntity == null) {
                if (dailyAttendanceEntity.attendanceEntityList == null) {
                    updateForNoData();
                } else {
                    this.dailyAttendanceEntity = dailyAttendanceEntity;
                    updateData();
                }
            } else if (dailyAttendanceEntity != null && dailyAttendanceEntity.attendanceEntityList != null) {
                this.dailyAttendanceEntity.attendanceEntityList = dailyAttendanceEntity.attendanceEntityList;
            } else {
                this.dailyAttendanceEntity.attendanceEntityList = new ArrayList<>();
            }
            if (this.dailyAttendanceEntity != null && this.dailyAttendanceEntity.attendanceEntityList.size() > 0) {
                view.showAttendanceData(this.dailyAttendanceEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(this.dailyAttendanceEntity.getCurrentDate().getTime()));
            }else{
                Utils.showToast(view.getViewContext(), "No data available");
                view.showAttendanceData(this.dailyAttendanceEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(this.dailyAttendanceEntity.getCurrentDate().getTime()));
            }
        }catch (Exception e){
	    e.printStackTrace();
            Utils.showToast(view.getViewContext(), "No data available");
        }
    }

    private void updateForNoData() {
        view.showNoData();
    }

    /**
     * Turns the entity's currentDate string into two calendars. initialDate keeps the exact day,
     * and currDate is moved to day 1 of the same month, so the 17th becomes the 1st.
     */
    private void updateData() {
        long currentDateInMillis = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(currentDateInMillis);
        dailyAttendanceEntity.initialDate = tempCal;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentDateInMillis);
        c.set(Calendar.DATE, 1);
        dailyAttendanceEntity.currDate = c;
    }

    /**
     * The position is recomputed on each click, so -1 reaches the view when today is not in the
     * month shown.
     */
    public void todayClicked() {
        view.scrollToPosition(getTodayItemPosition());
    }

    /**
     * Formats today as day/month/year followed by the short weekday name in the device's default
     * locale. It compares this, ignoring case, with each workDate and returns the index of the
     * first match. An empty list, no match, or any exception such as a null entity gives -1.
     */
    private int getTodayItemPosition() {
	try{
        if (dailyAttendanceEntity.attendanceEntityList.size() > 0) {
            if (dailyAttendanceEntity.attendanceEntityList.size() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy EE");
                String formatedDate = sdf.format(new Date());
                for (TimeAttendenceEntity s : dailyAttendanceEntity.attendanceEntityList) {
                    if (formatedDate.equalsIgnoreCase(s.workDate)) {
                        return dailyAttendanceEntity.attendanceEntityList.indexOf(s);
                    }
                }
            }
        }}catch(Exception e){e.printStackTrace();}

        return -1;
    }

    /**
     * Forward moves stop at the month held in calendar: nothing happens if the shown month is that
     * month or later. In an earlier year the request uses the new index plus one, so index 10
     * becomes 11 and month 12 is requested. An index that reaches 12 instead requests month 1 with
     * the year the entity reports after the update.
     */
    public void forwardClicked() {
        if (null != dailyAttendanceEntity && null != dailyAttendanceEntity.attendanceEntityList) {
            int expectedMonth = dailyAttendanceEntity.getCurrentMonth() + 1;
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);
            if (dailyAttendanceEntity.getCurrentYear() > currentYear
                    || (dailyAttendanceEntity.getCurrentYear() == currentYear && dailyAttendanceEntity.getCurrentMonth() >= currentMonth)) {
                return;
            }
            showProgrss();
            // The new index is stored before deciding which month to fetch.
            dailyAttendanceEntity.setCurrentMonth(expectedMonth);
            if (currentYear > dailyAttendanceEntity.getCurrentYear()) {
                if (expectedMonth == 12){
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1, dailyAttendanceEntity.getCurrentYear()));
                }else {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(expectedMonth+1, dailyAttendanceEntity.getCurrentYear()));
                }
            } else if (currentYear == dailyAttendanceEntity.getCurrentYear()) {
                //get for current month
                if (dailyAttendanceEntity.getCurrentMonth() == currentMonth) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(currentMonth+1, dailyAttendanceEntity.getCurrentYear()));
                } else if (dailyAttendanceEntity.getCurrentMonth() < currentMonth) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(dailyAttendanceEntity.getCurrentMonth()+1, dailyAttendanceEntity.getCurrentYear()));
                }else {
                    // No request is sent on this path, so the dialog opened above is closed again
                    // here.
                    hideProgrss();
                }
            } else {
                // Same as above: no request is sent, so the progress dialog is closed rather than
                // left open.
                hideProgrss();
            }
        }
    }

    /**
     * Backward moves have no lower limit. Stepping back from index 0 gives -1, which requests
     * month 12 with the year the entity reports after setCurrentMonth(-1). Otherwise, index 5 for
     * example becomes 4 and month 5 is requested.
     */
    public void backwardClicked() {
        if (null != dailyAttendanceEntity && null != dailyAttendanceEntity.attendanceEntityList) {
            showProgrss();
            int expectedMonth = dailyAttendanceEntity.getCurrentMonth() - 1;
            dailyAttendanceEntity.setCurrentMonth(expectedMonth);
            if (expectedMonth == -1) {
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(12, dailyAttendanceEntity.getCurrentYear()));
            } else {
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(expectedMonth+1, dailyAttendanceEntity.getCurrentYear()));
            }
        }
    }

    /**
     * The lifecycle hooks and onError are empty; failures are reported by
     * DailyAttendanceDataSubscriber.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onError(String message) {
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

    /**
     * Must run before getAttendanceData in the constructor, which opens this dialog. The feature
     * request comes before setContentView, as Android requires.
     */
    public void initDialog(){
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Cannot be cancelled by the back button or an outside touch. It stays open until a subscriber
     * callback, or a branch of forwardClicked that sends no request, calls hideProgrss.
     */
    public void showProgrss(){
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss(){
        dialog.dismiss();
    }

    /**
     * Each interactor gets its own instance, so first-load and navigation results both pass
     * through attendanceDataFetchSuccess. Errors are shown as a toast, and an unauthenticated
     * result only closes the dialog.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<TimeAttendenceDailyEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(TimeAttendenceDailyEntity timeAttendenceDailyEntity) {
            hideProgrss();
            attendanceDataFetchSuccess(timeAttendenceDailyEntity);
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
