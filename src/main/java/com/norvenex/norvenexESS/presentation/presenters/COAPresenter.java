/*
 * Runs a month-by-month attendance list where the user selects days and submits a regularization
 * request. Two fetch interactors share one subscriber type that sends each month response to
 * attendanceDataFetchSuccess. The first response that has a list becomes coaEntity and fixes its
 * dates, and later responses only swap its entry list. Apply collects the selected entries and
 * opens the remarks screen with this presenter as listener. The listener callbacks store the
 * remarks, times and shift and then submit through a third interactor, whose reply appears in an
 * alert. Its OK button reloads the current month and navigates back.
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
import com.norvenex.norvenexESS.domain.interactors.SubmitCOAInteractor;
import com.norvenex.norvenexESS.domain.interactors.TimeAttendanceDailyInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.COAView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class COAPresenter extends Presenter implements TimeRegularizationRemarksPresenter.RemarksListener {
    /**
     * This is captured once, when the presenter is built. forwardClicked compares against its
     * month and year, so the limit it enforces does not follow the clock afterwards.
     */
    Calendar currentCalendar = Calendar.getInstance();
    private COAView view ;
    private Preferences mPreferences;
    /**
     * Null until the first response that carries an entry list arrives. After that the same object
     * is kept and only attendanceEntityList is replaced, so initialDate and currDate survive month
     * navigation and reloads.
     */
    private TimeAttendenceDailyEntity coaEntity;
    private final TimeAttendanceDailyInteractor coaInteractor;
    private final TimeAttendanceDailyInteractor dailyAttendanceNaviagationInteractor;
    private final SubmitCOAInteractor submitCOAInteractor;
    /**
     * These start empty, so validateRegularizationDataForApply rejects a submit until a remarks
     * callback has filled them.
     */
    private String remarks= "";
    private String inTime= "";
    private String outTime= "";
    private String selectShift;
    private String shiftOid="";
    private Dialog dialog;
    private String newCoaDate = null;
    /**
     * This is passed as forRegularization. While it is true, the submit body keeps only the date
     * part of markedRegularizationList. The six-argument callback sets it to false, and nothing in
     * this class sets it back.
     */
    private Boolean navig = true;
    /**
     * Holds either the comma-joined workDate strings of the selected entries or a single date
     * supplied through the six-argument callback.
     */
    private String markedRegularizationList;

    public COAPresenter(COAView view) {
        super(view);
        this.view=view;
        // This must run before any request, because every fetch and submit path calls showProgrss
        // on this dialog.
        initDialog();
        coaInteractor = new TimeAttendanceDailyInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(),new TimeAttendanceDailyJsonMapper()));

        // This interactor uses the same subscriber type as coaInteractor, so month navigation
        // results also pass through attendanceDataFetchSuccess. Only the JSON mapper differs.
        dailyAttendanceNaviagationInteractor = new TimeAttendanceDailyInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(),new NavigationAttendanceDailyJsonMapper()));

        submitCOAInteractor = new SubmitCOAInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new SubmitCOADataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(),new SubmitCOAJsonMapper()));
    }
    public void getCOAData(){
        // It fetches only on the first call. Once coaEntity exists, later calls keep whatever
        // month is already loaded.
        if (coaEntity == null) {
            showProgrss();
            coaInteractor.getAttendanceData(getBodyForMonth());
        }
    }
    private void getCOADataAfterSubmit() {
        showProgrss();
        // A COA from the menu's date picker has no month loaded yet.
        if (coaEntity != null) {
            // Resets the navigation position to the first day of the month of initialDate, so the
            // month tracked by coaEntity matches a fresh load after a submit made from any month.
            coaEntity.currDate.setTimeInMillis(coaEntity.initialDate.getTimeInMillis());
            coaEntity.currDate.set(Calendar.DATE, 1);
        }
        coaInteractor.getAttendanceData(getBodyForMonth());
    }

    private String getBodyForMonth(){
        JSONObject jsonObject = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("employeeOid",mPreferences.getEmpOId());
            jsonObject.put("loginId",mPreferences.getHRISId());
            // The month bounds come from the device clock, not from coaEntity, so this body asks
            // for the month that contains today.
            jsonObject.put("startDate",DateUtils.getMonthStartDate(System.currentTimeMillis()));
            jsonObject.put("endDate", DateUtils.getMonthEndDate(System.currentTimeMillis()));
            jsonObject.put("corpCode",mPreferences.getCorporationCode());
            jsonObject.put("associate",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    private void attendanceDataFetchSuccess(TimeAttendenceDailyEntity data) {
        try {
            // On the first response the data is kept only if it has a list, and then its dates are
            // derived. Otherwise the view shows its no-data state.
            if (coaEntity == null) {
                if (data != null && data.attendanceEntityList != null) {
                    coaEntity = data;
                    updateData();
                } else {
                    updateForNoData();
                }
            } else if (data != null && data.attendanceEntityList != null) {
                coaEntity.attendanceEntityList = data.attendanceEntityList;
            } else {
                coaEntity.attendanceEntityList = new ArrayList<>();
            }
            // Both branches refresh the view in the same way; the empty case only adds a toast
            // first.
            if (coaEntity != null && coaEntity.attendanceEntityList.size() > 0) {
                view.showAttendanceData(coaEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(coaEntity.getCurrentDate().getTime()));
            } else {
                Utils.showToast(view.getViewContext(), "No data available");
                view.showAttendanceData(coaEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(coaEntity.getCurrentDate().getTime()));
            }

        } catch (Exception e) {
            // Any exception thrown while refreshing the view ends in this same toast and is
            // logged.
            Utils.showToast(view.getViewContext(), "No data available");
            e.printStackTrace();
        }
    }
    private void updateForNoData() {
        view.showNoData();
    }

    private void updateData() {
        // currentDate is parsed by parseDDMMYYYYToMillis. initialDate keeps that exact day and
        // currDate the first day of its month. They are separate Calendar objects, so moving
        // currDate during navigation leaves initialDate unchanged.
        long coaDateInMiliis = DateUtils.parseDDMMYYYYToMillis(coaEntity.currentDate);
        Calendar initCal = Calendar.getInstance();
        initCal.setTimeInMillis(coaDateInMiliis);
        coaEntity.initialDate = initCal;

        Calendar currCal = Calendar.getInstance();
        currCal.setTimeInMillis(coaDateInMiliis);
        currCal.set(Calendar.DAY_OF_MONTH, 1);
        coaEntity.currDate = currCal;
    }
    private int getTodayItemPosition() {
        // Formats today with the pattern 'dd/MM/yyyy EE' and compares ignoring case, so a match
        // needs workDate in that same form. The result is the index of the first match, or -1 when
        // today is not in the loaded month.
        DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy EE");
        String date = simpleDateFormat.format(new Date());
        for (TimeAttendenceEntity item: coaEntity.attendanceEntityList) {
            if (date.equalsIgnoreCase(item.workDate))
                return coaEntity.attendanceEntityList.indexOf(item);
        }
        return -1;
    }
    public void forwardClicked(){
        if (coaEntity != null && coaEntity.attendanceEntityList != null) {
            // The stored month is compared with Calendar.MONTH, which is 0-based, and requests use
            // montIndex+1. From index 4, montIndex is 5 and month 6 is requested. setCurrentMonth
            // runs before the checks, so the comparisons below use the month and year after the
            // move.
            int montIndex = coaEntity.getCurrentMonth()+1;
            int currentMonth = currentCalendar.get(Calendar.MONTH); // getting current month
            int currentYear = currentCalendar.get(Calendar.YEAR); //getting current year
            showProgrss();
            coaEntity.setCurrentMonth(montIndex);
            if (currentYear > coaEntity.getCurrentYear()) {
                // montIndex 12 means stepping past the last month. The request then asks for month
                // 1 of the year that getCurrentYear reports after setCurrentMonth.
                if (montIndex == 12) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1, coaEntity.getCurrentYear()));
                } else {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(montIndex+1, coaEntity.getCurrentYear()));
                }
            } else if (currentYear == coaEntity.getCurrentYear()) {
                // Within the present year, months up to and including the present one are
                // requested. A later month only dismisses the progress dialog and fetches nothing.
                if (coaEntity.getCurrentMonth() == currentMonth) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(currentMonth+1, coaEntity.getCurrentYear()));
                } else if (coaEntity.getCurrentMonth() < currentMonth) {
                    dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(coaEntity.getCurrentMonth()+1, coaEntity.getCurrentYear()));
                } else {
                    hideProgrss();
                }
            } else {
                // A stored year after the present one fetches nothing and only closes the dialog.
                hideProgrss();
            }
        }
    }
    public void backwardClicked(){
        if (coaEntity != null && coaEntity.attendanceEntityList != null) {
            showProgrss();
            int montIndex = coaEntity.getCurrentMonth()-1;
            coaEntity.setCurrentMonth(montIndex );
            // montIndex -1 means stepping back before the first month, so month 12 is requested
            // with the year reported after setCurrentMonth(-1). Otherwise index 5 steps back to 4,
            // and month 5 is requested.
            if(montIndex == -1){
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(12, coaEntity.getCurrentYear()));
            }else{
                dailyAttendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(montIndex+1, coaEntity.getCurrentYear()));
            }
        }
    }

    /**
     * Builds the same body as getBodyForMonth, except the bounds come from an explicit month and
     * year instead of today.
     */
    private String getNavigationBodyForMonth(int month, int year){
        JSONObject jsonObject = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("employeeOid",mPreferences.getEmpOId());
            jsonObject.put("loginId",mPreferences.getHRISId());
            jsonObject.put("startDate", DateUtils.getMonthStartDate(month, year));
            jsonObject.put("endDate", DateUtils.getMonthEndDate(month, year));
            jsonObject.put("corpCode",mPreferences.getCorporationCode());
            jsonObject.put("associate",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    public void applyClicked(){

        if (coaEntity != null && coaEntity.attendanceEntityList != null) {
            // This is rebuilt from the current selection on each Apply, which replaces any date
            // set by an earlier callback.
            markedRegularizationList = getMarkedRegularizaionListString();
            try {
                validateRegularizationDataForRemarks();
            } catch (Exception e) {
                // Only an empty selection reaches this path. The message is shown and the remarks
                // screen is not opened.
                view.showError(e.getMessage());
                return;
            }
            // Takes the text before the first space, which is the date of the first selected entry
            // without its weekday suffix. The date, the full list and the last selected shift go
            // to the remarks screen, with this presenter passed as its RemarksListener.
            String date = markedRegularizationList.substring(0,markedRegularizationList.indexOf(' '));
            new Navigator(view.getViewContext()).navigateToTimeRegularizationRemarksScreen("", markedRegularizationList, getShift(), date, COAPresenter.this);
        }
    }
    private String getMarkedRegularizaionListString(){
        // Joins the workDate of each selected entry with commas in list order. Two selected
        // entries A and B give 'A,B', and no selection gives an empty string.
        String regularizationDatesList = "";
        for(TimeAttendenceEntity entity : coaEntity.attendanceEntityList){
            if(entity.selected){
                if(!TextUtils.isEmpty(regularizationDatesList)){
                    regularizationDatesList += ",";
                }
                regularizationDatesList += entity.workDate;
            }
        }
        return regularizationDatesList;
    }
    private String getShift(){
        String shift = "";
        // The value is overwritten on each match, so the shift of the last selected entry wins.
        // The result is empty when nothing is selected.
        for(TimeAttendenceEntity entity : coaEntity.attendanceEntityList){
            if(entity.selected){
                shift = entity.shift;
            }
        }
        return  shift;
    }
    private void coaSuccess(SubmitCOAEntity submitCOAEntity){
        // A reply without 'Error' is shown again as a message, and the list reloads in both cases.
        if(!submitCOAEntity.data.contains("Error")){
            view.showError(submitCOAEntity.data);
        }
        getCOADataAfterSubmit();
    }
    @Override
    public void onRemarksListenerSubmitted(String remarks, String inTime, String outTime, String shift, String shiftTypeOid) {
        // Each callback overwrites all stored inputs before submitting, so the values from a
        // previous attempt are not reused.
        this.remarks = remarks;
        this.inTime = inTime;
        this.outTime = outTime;
        this.selectShift = shift;
        this.shiftOid = shiftTypeOid ;
        submitRegularization();
    }
    @Override
    public void onRemarksListenerSubmitted(String remarks, String inTime, String outTime, String shift, String shiftTypeOid, String regDate) {
        this.remarks = remarks;
        this.inTime = inTime;
        this.outTime = outTime;
        this.selectShift = shift;
        this.shiftOid = shiftTypeOid ;
        // A non-empty regDate replaces the selected list and clears navig. The body then sends
        // regDate whole as startDate instead of cutting it at a space.
        if(regDate!=null&&regDate.length()>0){
            markedRegularizationList = regDate;
            navig = false;
        }
        submitRegularization();
    }

    private void submitRegularization(){

        try {
            // Validation throws instead of returning false, so its message reaches showError
            // through the catch below. Any exception thrown while building the body lands there as
            // well.
            if (validateRegularizationDataForApply()) {
                showProgrss();
                submitCOAInteractor.submit(getSubmitRegularizationBody(markedRegularizationList,remarks,inTime,outTime,shiftOid, navig));
            }
        }catch (Exception e){
            view.showError(e.getMessage());
        }

    }
    /**
     * It is inner so its callbacks can reach the outer dialog and view. Every callback dismisses
     * the progress dialog first, and the unauthenticated callback shows no message.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<TimeAttendenceDailyEntity> {

        DailyAttendanceDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(TimeAttendenceDailyEntity responseObj) {
            hideProgrss();
            attendanceDataFetchSuccess(responseObj);
        }

        @Override
        public void onError(String msg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(),msg);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
    class SubmitCOADataSubscriber extends ResponseSubscriber<SubmitCOAEntity> {

        SubmitCOADataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(SubmitCOAEntity responseObj) {
            hideProgrss();
            // The alert takes over from here. The reload and the navigation back only happen when
            // the user presses its OK button.
            showDialog(responseObj);
        }

        @Override
        public void onError(String msg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(),msg);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
    private String getSubmitRegularizationBody(String markedRegularizationList,String remarksInput, String inTimeInput, String outTimeInput, String shift, boolean forRegularization){
        // Times are expected as 'H:mm', so '09:30' gives hour '09' and minute '30'. A time without
        // a colon makes index 1 throw an exception that the JSONException catch does not handle,
        // so it propagates up to submitRegularization.
        String[] inTimePart = inTimeInput.split(":");
        String[] outTimePart = outTimeInput.split(":");
        JSONObject jsonObject = new JSONObject();

        try {
            // keep only the date part of the first selected entry
            if (forRegularization) {
                markedRegularizationList = markedRegularizationList.substring(0, markedRegularizationList.indexOf(' '));
            }

            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("employeeOid", mPreferences.getEmpOId());
            jsonObject.put("remarks", remarksInput);
            jsonObject.put("startDate", markedRegularizationList);
            jsonObject.put("startTimeHour", inTimePart[0].trim());
            jsonObject.put("startTimeMinute",inTimePart[1].trim());
            jsonObject.put("endTimeHour",outTimePart[0].trim());
            jsonObject.put("endTimeMinute", outTimePart[1].trim());
            // Here shift holds the shift type oid passed in from the remarks callback, not the
            // shift name.
            jsonObject.put("shiftTypeOid",shift);
            jsonObject.put("purpose","purpose");
            jsonObject.put("reasonOid","");
            jsonObject.put("corpCode",mPreferences.getCorporationCode());
            jsonObject.put("companyCode",mPreferences.getCompanyCodeForAttendance());
            jsonObject.put("displayCertificate","false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    private Boolean validateRegularizationDataForApply() throws Exception {
        Boolean inputValuesValidate = true;
        // The checks run in this order and the first empty field throws, so the user sees one
        // message at a time. The method returns only when all four fields are filled, and then
        // always returns true.
        if(TextUtils.isEmpty(markedRegularizationList)){
            inputValuesValidate = false;
            throw  new Exception("Select date to apply COA.");
        }
        if(TextUtils.isEmpty(remarks)){
            inputValuesValidate = false;

            throw  new Exception("Please add remarks");
        }
        if(TextUtils.isEmpty(inTime)){
            inputValuesValidate = false;

            throw  new Exception("Please Select In Time");
        }
        if(TextUtils.isEmpty(outTime)){
            inputValuesValidate = false;

            throw  new Exception("Please Select Out Time");
        }

        return inputValuesValidate;
    }
    private void validateRegularizationDataForRemarks() throws Exception{

        // Only the date selection is checked before the remarks screen opens, because remarks and
        // times are collected on that screen.
        if(TextUtils.isEmpty(markedRegularizationList)){

            throw  new Exception("Select dates to apply COA.");
        }

    }
    public void showDialog(SubmitCOAEntity submitCOAEntity){
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getViewContext());
        // The reply text decides the message. Text containing 'Error' is shown as it is, and any
        // other text is shown as a reference number inside a success sentence.
        if(submitCOAEntity.data.contains("Error")){
            builder.setMessage(submitCOAEntity.data);
        }else{

            builder.setMessage("RefNo: "+submitCOAEntity.data+"  Your request"+" is successfully submitted to Approver Officer.");
        }
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK first dismisses the alert, then reloads through coaSuccess, and then leaves
                // the screen with goBack.
                dialog.dismiss();
                coaSuccess(submitCOAEntity);
                new Navigator(view.getViewContext()).goBack();
            }
        });
        AlertDialog  alertDialog = builder.create();
        alertDialog.show();
    }
    public void initDialog(){
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void showProgrss(){
        dialog.show();
        // These cancel flags block the back key and outside taps, so only hideProgrss, called from
        // each subscriber callback, closes the dialog.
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
