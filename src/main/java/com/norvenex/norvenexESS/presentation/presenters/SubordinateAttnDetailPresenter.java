/*
 * Loads one subordinate employee's monthly attendance and lets the user page through it by month.
 * The constructor builds a SubordinateAttnDetailInteractor whose results come back through the
 * inner DailyAttendanceDataSubscriber, then sends the first request with a body that carries no
 * month. The first usable response is kept in dailyAttendanceEntity and updateData sets up its
 * dates. After that, forwardClicked and backwardClicked shift the entity's current month and
 * request data for it, and later responses replace only its attendance list. A blocking progress
 * dialog opens before each request and every subscriber callback closes it.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.SubordinateAttnDetailJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SubordinateAttnDetailInteractor;
import com.norvenex.norvenexESS.presentation.ui.SubordinateAttnDetailView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SubordinateAttnDetailPresenter extends Presenter{

    private final SubordinateAttnDetailView mView;
    /**
     * Rebuilt from the view context each time a request body is made.
     */
    private Preferences mPreferences;
    private final SubordinateAttnDetailInteractor dailyAttendanceInteractor;
    private Context context;
    private Dialog dialog;
    /**
     * Stays null until a response with an attendance list arrives; while it is null, both
     * navigation methods return at once and getSubordinateAttendanceDetail may fetch.
     */
    private DailyAttendanceEntity dailyAttendanceEntity;
    private String empOid;

    /**
     * empOid names the employee whose attendance is requested and is copied into every request
     * body.
     */
    public SubordinateAttnDetailPresenter(SubordinateAttnDetailView view, String empOid) {
        super(view);
        this.mView = view;
        this.empOid = empOid;
        context = view.getViewContext();
        // The dialog has to exist before getSubordinateAttendanceDetail below calls showProgrss.
        initDialog();
        dailyAttendanceInteractor = new SubordinateAttnDetailInteractor(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(),new SubordinateAttnDetailJsonMapper()));


        // The fetch starts inside the constructor, so the view must already give a usable context
        // when the presenter is created.
        getSubordinateAttendanceDetail();
    }

    private void getSubordinateAttendanceDetail() {
        // Fetches only while no data is held; this body has no selectedMonth or selectedYear.
        if (dailyAttendanceEntity == null) {
            showProgrss();
            dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBody());
        }
    }

    /**
     * Builds the base JSON body from stored preferences and empOid; if a put throws JSONException,
     * the stack trace is printed and the keys added so far are still returned.
     */
    private String getSumDataBody() {
        JSONObject jobject = new JSONObject();
        try {
            mPreferences = new Preferences(mView.getViewContext());
            jobject.put("corporationCode", mPreferences.getCorporationCode());
            jobject.put("empOid", empOid);
            jobject.put("companyOid", mPreferences.getCompanyOId());
            jobject.put("companyCode", mPreferences.getCompanyCodeForAttendance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobject.toString();
    }

    /**
     * Same body as getSumDataBody plus selectedMonth and selectedYear, both as decimal strings, so
     * month 3 is sent as "3".
     */
    private String getSumDataBodyMonth(int month, int year) {
        JSONObject jobject = new JSONObject();
        try {
            mPreferences = new Preferences(mView.getViewContext());
            jobject.put("corporationCode", mPreferences.getCorporationCode());
            jobject.put("empOid", empOid);
            jobject.put("companyOid", mPreferences.getCompanyOId());
            jobject.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            jobject.put("selectedMonth", Integer.toString(month));
            jobject.put("selectedYear", Integer.toString(year));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobject.toString();
    }

    /**
     * Captured once when the presenter is created, so "now" in forwardClicked stays fixed for the
     * presenter's lifetime; its MONTH field is zero-based, with January as 0.
     */
    Calendar calendar = Calendar.getInstance();

    public void forwardClicked() {
        if (dailyAttendanceEntity == null || dailyAttendanceEntity.attendanceEntityList == null) return;
            int tMonth = dailyAttendanceEntity.getCurrentMonth() + 1;

            int monthNow = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);

        showProgrss();
            // The stored month moves forward here and is put back below when no request is sent.
            dailyAttendanceEntity.setCurrentMonth(tMonth);

            // The device year is later than the data's year, so a request is always sent: a stored
            // month of 11 gives tMonth 12, sent as month 1 of the stored year, and a stored month
            // of 4 gives tMonth 5, sent as month 6.
            if (currentYear>dailyAttendanceEntity.getCurrentYear()){
                if (tMonth==12){
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(1,dailyAttendanceEntity.getCurrentYear()));
                }else {
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(tMonth+1,dailyAttendanceEntity.getCurrentYear()));
                }

            }else if (currentYear==dailyAttendanceEntity.getCurrentYear()){
                // Same year: with monthNow 5, a stored month of 4 becomes 5, matches monthNow and
                // requests month 6, while a stored month of 3 becomes 4 and requests month 5.
                if (dailyAttendanceEntity.getCurrentMonth()==monthNow){
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(monthNow+1,dailyAttendanceEntity.getCurrentYear()));
                }else if (dailyAttendanceEntity.getCurrentMonth()<monthNow){
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(dailyAttendanceEntity.getCurrentMonth()+1,dailyAttendanceEntity.getCurrentYear()));
                } else {
                    dailyAttendanceEntity.setCurrentMonth(tMonth - 1);
                    hideProgrss();

                }
            }else {

                // The data's year is later than the device year: only stepping onto the initial
                // month sends a request, using the default body, and any other step is undone.
                if (tMonth==dailyAttendanceEntity.getInitialMonth()){
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBody());
                }else {
                    dailyAttendanceEntity.setCurrentMonth(tMonth - 1);
                    hideProgrss();

                }
            }
    }


    /**
     * Steps one month back with no lower bound; the stored month is lowered before the checks, and
     * each branch below sends a request.
     */
    public void backwardClicked() {
        if (dailyAttendanceEntity == null || dailyAttendanceEntity.attendanceEntityList == null) return;
        showProgrss();
            int tMonth = dailyAttendanceEntity.getCurrentMonth() - 1;
            dailyAttendanceEntity.setCurrentMonth(tMonth);

        // Going back to the month and year the first response started from reuses the default body
        // instead of an explicit month.
        if (tMonth==dailyAttendanceEntity.getInitialMonth() && dailyAttendanceEntity.getCurrentYear() == dailyAttendanceEntity.initialDate.get(Calendar.YEAR)){
            dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBody());
        }else if (tMonth==-1){
            dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(12,dailyAttendanceEntity.getCurrentYear()));
        }else {
            // Otherwise the month sent is one above the stored value, so a stored month of 2 is
            // sent as "3".
            dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(tMonth+1,dailyAttendanceEntity.getCurrentYear()));

        }

    }

    /**
     * Derives the entity's calendars from its currentDate string through
     * DateUtils.parseDDMMYYYYToMillis: initialDate keeps that exact instant, and currDate is a
     * separate Calendar moved to day 1 of the same month, so changing one never changes the other.
     */
    private void updateData() {
        long millis = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        dailyAttendanceEntity.initialDate = calendar;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.DAY_OF_MONTH,1);
        dailyAttendanceEntity.currDate = cal;

    }

    private void updateForNoData() {
        mView.showNoData();
    }

    /**
     * Builds day 1 of the month named by yearToDisplay and monthToDisplay, which are parsed as
     * integers, so a non-numeric value throws NumberFormatException; monthToDisplay is read as
     * 1-based, so "3" becomes Calendar month 2.
     */
    private void setData() {
        GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(dailyAttendanceEntity.yearToDisplay),Integer.parseInt(dailyAttendanceEntity.monthToDisplay)-1, 1);
        Date stringDate = gc.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stringDate.getTime());

        // initialDate and currDate get the same Calendar object, so a change made through one
        // field shows through the other.
        dailyAttendanceEntity.initialDate = calendar;
        dailyAttendanceEntity.currDate = calendar;
    }

    /**
     * The first response with a list is adopted whole and its dates prepared, and a first response
     * without one shows the no-data view. Once data is held, only the attendance list is replaced,
     * so the navigated month and the entity's dates survive.
     */
    private void attendanceDataFetchSuccess(DailyAttendanceEntity daEntity) {
        if (dailyAttendanceEntity == null) {
            if (daEntity == null || daEntity.attendanceEntityList == null) {
                updateForNoData();
            } else {
                dailyAttendanceEntity = daEntity;
                updateData();
            }
        } else if (daEntity != null && daEntity.attendanceEntityList != null) {
            dailyAttendanceEntity.attendanceEntityList = daEntity.attendanceEntityList;

        }

        // The view is refreshed only when this response carried a list; a later response without
        // one leaves the earlier month on screen with no message.
        if (dailyAttendanceEntity != null && daEntity != null && daEntity.attendanceEntityList != null) {
            mView.showAttendanceData(dailyAttendanceEntity);
            // The month heading is getCurrentDate() formatted by DateUtils.formatDateMMMYYYY.
            mView.showMonth(DateUtils.formatDateMMMYYYY(dailyAttendanceEntity.getCurrentDate().getTime()));
        }
    }

    /**
     * Each callback closes the progress dialog first; only onSuccess touches the held data, and
     * onError passes the message to the view.
     */
    public class DailyAttendanceDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {
        public DailyAttendanceDataSubscriber(AuthenticationHandler autHandler) {
            super(autHandler);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity response) {
            hideProgrss();
            attendanceDataFetchSuccess(response);
        }

        @Override
        public void onError(String errMsg) {
            hideProgrss();
            mView.showError(errMsg);
        }

        @Override
        public void onUnauthenticated() {
            // Only the dialog is closed; this presenter shows nothing of its own here.
            hideProgrss();
        }
    }

    /**
     * Creates the untitled progress dialog with the progress_dialog layout and a transparent
     * window background; it is created once and reused by showProgrss and hideProgrss.
     */
    public void initDialog() {
        dialog = new Dialog(mView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable so back presses and outside touches cannot close it; only hideProgrss
     * does.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
