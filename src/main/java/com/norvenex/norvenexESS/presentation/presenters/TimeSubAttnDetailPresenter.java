/*
 * Loads one employee's daily attendance for the current month and lets the user page between
 * months. Two interactors share the same subscriber type: the first uses the initial mapper and
 * runs only until the first data arrives, and the second serves month navigation. The first
 * successful reply becomes coaEntity and fixes its initial and current calendar dates. Later
 * replies replace only its attendance list. forwardClicked and backwardClicked move the entity's
 * current month, which is 0-based like Calendar.MONTH, and request that month as a 1-based number.
 * Both do nothing until the first data exists.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.TimeDailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.TimeDailyAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.TimeNavigationJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.TimeDailyAttendanceInteractor;
import com.norvenex.norvenexESS.presentation.ui.TimeSubAttnDetailView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSubAttnDetailPresenter extends Presenter {


    private final TimeSubAttnDetailView view;
    private final TimeDailyAttendanceInteractor coaInteractor;
    /**
     * Uses TimeNavigationJsonMapper instead of the daily-attendance mapper; every month change
     * after the first load goes through it.
     */
    private final TimeDailyAttendanceInteractor dailyAttendanceNaviagationInteractor;
    private TimeDailyAttendanceEntity coaEntity;
    private Context context;

    private Preferences mPreferences;

    private Dialog dialog;

    private String empOid;
    /**
     * Captured once at construction. forwardClicked compares against it, so "today" does not
     * advance while the presenter lives.
     */
    Calendar calendar=Calendar.getInstance();


    /**
     * empOid is the employee whose attendance is shown and is sent in every request. The login id
     * and corp code come from preferences.
     */
    public TimeSubAttnDetailPresenter(TimeSubAttnDetailView view,String empOid) {
        super(view);
        this.view = view;
        this.empOid=empOid;

        initDialog();

        coaInteractor = new TimeDailyAttendanceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),new DailyAttendanceDataSubscriber(authHandler),new NetworkRepository(view.getViewContext(),new TimeDailyAttendanceJsonMapper()));

        dailyAttendanceNaviagationInteractor = new TimeDailyAttendanceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),new DailyAttendanceDataSubscriber(authHandler),new NetworkRepository(view.getViewContext(),new TimeNavigationJsonMapper()));


        getSubordinateData();

    }

    /**
     * Fetches only while no entity is stored, so calling it again after a successful load sends
     * nothing.
     */
    public void getSubordinateData(){
        if(coaEntity==null){
            showProgrss();
            coaInteractor.getAttendanceData(getBodyForMonth());
        }
    }


    /**
     * The start and end dates come from the month containing the current moment. The associate
     * flag is always true in this presenter's requests.
     */
    private String getBodyForMonth(){
        JSONObject body = new JSONObject();
        Calendar current=Calendar.getInstance();
        long time= current.getTimeInMillis();
        try {
            mPreferences = new Preferences(view.getViewContext());
            body.put("employeeOid", empOid);
            body.put("loginId",mPreferences.getHRISId());
            body.put("startDate",DateUtils.getMonthStartDate(time));
            body.put("endDate",DateUtils.getMonthEndDate(time));
            body.put("associate",true);
            body.put("corpCode",mPreferences.getCorporationCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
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
     * On the first reply, a missing entity or list shows "no data" and leaves coaEntity null, so
     * navigation stays disabled. Later replies only swap the list and keep the month state set by
     * navigation. The view is refreshed only when this reply carried a list; otherwise it keeps
     * showing the previous data.
     */
    private void attendanceDataFetchSuccess(TimeDailyAttendanceEntity timeDailyAttendanceEntity) {

        if(coaEntity==null){

            if(timeDailyAttendanceEntity!=null&&timeDailyAttendanceEntity.attendanceEntityList!=null) {

                coaEntity = timeDailyAttendanceEntity;
                updateData();
            }else{
                updateForNoData();
            }

        }else if(timeDailyAttendanceEntity!=null&&timeDailyAttendanceEntity.attendanceEntityList!=null){
            coaEntity.attendanceEntityList = timeDailyAttendanceEntity.attendanceEntityList;
        }

        if(coaEntity!=null&&timeDailyAttendanceEntity!=null&&timeDailyAttendanceEntity.attendanceEntityList!=null) {
            view.showAttendanceData(coaEntity);
            view.showMonth(DateUtils.formatDateMMMYYYY(coaEntity.getCurrentDate().getTime()));
        }

    }

    private void updateForNoData() {
        view.showNoData();
    }

    /**
     * Both calendars start from the parsed currentDate and are separate instances, so moving one
     * never moves the other. For example, if the parsed date is the 17th, initialDate keeps the
     * 17th and currDate becomes the 1st of the same month.
     */
    private void updateData() {

        long currentTime = DateUtils.parseDDMMYYYYToMillis(coaEntity.currentDate);
        Calendar initialDate=Calendar.getInstance();
        initialDate.setTimeInMillis(currentTime);
        coaEntity.initialDate=initialDate;

        Calendar currentDate=Calendar.getInstance();
        currentDate.setTimeInMillis(currentTime);
        currentDate.set(Calendar.DAY_OF_MONTH,1);
        coaEntity.currDate=currentDate;
    }



    class DailyAttendanceDataSubscriber extends ResponseSubscriber<TimeDailyAttendanceEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(TimeDailyAttendanceEntity timeDailyAttendanceEntity) {

            // The dialog closes before the reply is processed, so it is gone even if processing
            // shows the no-data state.
            hideProgrss();
           attendanceDataFetchSuccess(timeDailyAttendanceEntity);

        }

        @Override
        public void onError(String s) {

            hideProgrss();
            Utils.showToast(view.getViewContext(),s);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }



    /**
     * Example, assuming the present is May (MONTH 4) of the entity's year. If the entity is at
     * March (2), forwardMonth is 3 and month 4 (April) is requested. If it is at April,
     * forwardMonth equals 4 and month 5 is requested. If it is at May, forwardMonth 5 is past
     * today, so the month is reverted and no request is sent.
     */
    public void forwardClicked() {

        if(coaEntity==null||coaEntity.attendanceEntityList==null){
            return;
        }

        int month=coaEntity.getCurrentMonth();
        int forwardMonth=month+1;

        int currentMonth=calendar.get(Calendar.MONTH);
        int currentYear=calendar.get(Calendar.YEAR);

        showProgrss();

        coaEntity.setCurrentMonth(forwardMonth);

        // The entity's year is before the current year. Every forward step is requested, and a
        // forwardMonth of 12 requests month 1 with the entity's year.
        if(currentYear>coaEntity.getCurrentYear()){

            if(forwardMonth==12){
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1,coaEntity.getCurrentYear()));
            }else{
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(forwardMonth+1,coaEntity.getCurrentYear()));
            }

        }else if(currentYear==coaEntity.getCurrentYear()){

            if(coaEntity.getCurrentMonth()==currentMonth){
                int month_=currentMonth+1;
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(month_,coaEntity.getCurrentYear()));


            }else if(coaEntity.getCurrentMonth()<currentMonth){

                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(coaEntity.getCurrentMonth()+1,coaEntity.getCurrentYear()));


            }else{
                coaEntity.setCurrentMonth(month);
                hideProgrss();
            }

        }else{

            if(forwardMonth==coaEntity.getInitialMonth()){
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(coaEntity.getInitialMonth(),coaEntity.getCurrentYear()));
            }else{
                hideProgrss();
            }

        }


    }



    /**
     * Example: at March (2), previousMonth 1 requests month 2 (February). At January (0),
     * previousMonth −1 requests month 12 with the entity's current year. Reaching the initial
     * month requests initialMonth + 1, which is the same month number as the general case.
     */
    public void backwardClicked(){

        if(coaEntity==null||coaEntity.attendanceEntityList==null){
            return;
        }

        showProgrss();

        int month=coaEntity.getCurrentMonth();
        int previousMonth=month-1;
        coaEntity.setCurrentMonth(previousMonth);

        if(previousMonth==coaEntity.getInitialMonth()){
            dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(coaEntity.getInitialMonth()+1,coaEntity.getCurrentYear()));
        }else{

            if(previousMonth==-1){
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(12,coaEntity.getCurrentYear()));
            }else{
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(previousMonth+1,coaEntity.getCurrentYear()));
            }

        }

    }


    /**
     * The month is 1-based here, matching the +1 applied by the callers. The fields are the same
     * as in getBodyForMonth apart from the explicit month and year.
     */
    private String getNavigationBodyForMonth(int month,int year){

        JSONObject body = new JSONObject();

        try {

            mPreferences = new Preferences(view.getViewContext());
            body.put("employeeOid", empOid);
            body.put("loginId", mPreferences.getHRISId());

            body.put("startDate",DateUtils.getMonthStartDate(month,year));
            body.put("endDate",DateUtils.getMonthEndDate(month,year));
            body.put("associate",true);
            body.put("corpCode",mPreferences.getCorporationCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
    }

    /**
     * Joins the ids of selected entries with commas. For example, selected ids 5 and 9 give "5,9",
     * and no selection gives "". It needs coaEntity and its list to be non-null.
     */
    private String getMarkedRegularizaionListString(){

        String markedRegularizationList="";

        List<AttendanceEntity> attendanceList=coaEntity.attendanceEntityList;
        for (AttendanceEntity attendanceEntity:attendanceList){

            if(attendanceEntity.selected){

                if(!TextUtils.isEmpty(markedRegularizationList)){
                    markedRegularizationList=markedRegularizationList+",";
                }
                markedRegularizationList=markedRegularizationList+attendanceEntity.id;
            }
        }

        return markedRegularizationList;
    }

    /**
     * Returns the shift of the last selected entry, or "" when nothing is selected.
     */
    private String getShift(){

        String shift="";

        for (AttendanceEntity attendanceEntity:coaEntity.attendanceEntityList){

            if(attendanceEntity.selected){
                shift=attendanceEntity.shift;
            }
        }

        return shift;
    }


    public void initDialog() {

        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    public void showProgrss() {

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    public void hideProgrss() {
        dialog.dismiss();
    }

}
