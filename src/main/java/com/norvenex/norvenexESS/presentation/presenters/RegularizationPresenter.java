/*
 * Drives the attendance regularization screen: it loads the employee's daily attendance on
 * construction, lets the user step between months, and submits the dates the user selected
 * together with remarks. Three interactors each post a JSON body built from stored preferences,
 * and each reports back through its own subscriber; both fetch subscribers feed
 * attendanceDataFetchSuccess. The first response that carries a list becomes the shared entity,
 * and its dates are the reference point. Later loads only swap that entity's list, so the month
 * being viewed lives in that one object. Applying opens the remarks screen with this presenter as
 * listener, and the submit request is only sent once remarks come back through
 * onRemarksListenerSubmitted.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubmitRegularizationEntity;
import com.norvenex.norvenexESS.data.entities.mapper.DailyAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.NavigationAttendanceJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.SubmitRegularizationJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.DailyAttendanceInteractor;
import com.norvenex.norvenexESS.domain.interactors.DailyAttendanceNavigationInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SubmitRegularizationInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.RegularizationView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularizationPresenter extends Presenter implements RegularizationRemarksPresenter.RemarksListener{
    /**
     * Captured once at construction and never refreshed, so forwardClicked measures its month
     * limit against this instant for the whole life of the presenter.
     */
    Calendar today = Calendar.getInstance();
    private Preferences mPreferences;
    /**
     * Null until the first response that carries an attendance list. After that the same object is
     * reused for every month, and its current month drives navigation and validation.
     */
    private DailyAttendanceEntity regularizationEntity;

    private final DailyAttendanceInteractor regularizationInteractor;
    private final DailyAttendanceNavigationInteractor attendanceNaviagationInteractor;
    private final SubmitRegularizationInteractor submitRegularizationInteractor;
    private RegularizationView view;
    private Dialog dialog;
    /**
     * Comma-separated ids built in applyClicked and read again at submit time, so the request
     * carries the selection made when Apply was pressed.
     */
    private String markedRegularizationList;
    /**
     * Set by the remarks screen callback; while it is empty, validateRegularizationDataForApply
     * refuses to submit.
     */
    private String remarks = "";
    public RegularizationPresenter(RegularizationView view) {
        super(view);
        this.view = view;
        // The dialog is created before any interactor exists, because every subscriber callback
        // dismisses it.
        initDialog();
        regularizationInteractor = new DailyAttendanceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new DailyAttendanceDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(),new DailyAttendanceJsonMapper()));

        attendanceNaviagationInteractor = new DailyAttendanceNavigationInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new AttendanceNavigationDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(),new NavigationAttendanceJsonMapper()));

        submitRegularizationInteractor = new SubmitRegularizationInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new SubmitRegularizationDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(),new SubmitRegularizationJsonMapper()));

        // The initial load is started without showing the dialog; its subscriber still dismisses
        // it on every outcome.
        getRegularizationData();
    }

    private void getRegularizationData(){
        regularizationInteractor.getAttendanceData(getBodyForMonth());
    }

    /**
     * Body for the initial load; unlike getNavigationBodyForMonth it sends no month or year, and
     * the currentDate in its response becomes the reference date. A JSONException is only logged,
     * so a partly built body is still sent.
     */
    private String getBodyForMonth(){
        JSONObject object = new JSONObject();

        try {
            mPreferences = new Preferences(view.getViewContext());
            object.put("empId", mPreferences.getEmpOId());
            object.put("corporationCode", mPreferences.getCorporationCode());
            object.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            object.put("nameOfd_b", mPreferences.getNameOfDB());
            object.put("companyOid", mPreferences.getCompanyOId());
            object.put("loginId", mPreferences.getLoginId());
            object.put("empNo", mPreferences.getEmployeeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * month is one-based: callers pass the entity's zero-based month plus one, or 12 when stepping
     * back from month 0. empOid is spelled differently here from the empId key in the initial
     * body.
     */
    private String getNavigationBodyForMonth(int month, int year) {
        JSONObject object = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());
            object.put("empOid", mPreferences.getEmpOId());
            object.put("corporationCode", mPreferences.getCorporationCode());
            object.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            object.put("nameOfd_b", mPreferences.getNameOfDB());
            object.put("companyOid", mPreferences.getCompanyOId());
            object.put("selectedMonth", month);
            object.put("selectedYear", year);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Every fetch response passes through here, including reloads after navigation or submission.
     * Once the entity exists, a reload only replaces its list and keeps the existing reference and
     * current dates.
     */
    private void attendanceDataFetchSuccess(DailyAttendanceEntity entity){
        try {
            // First load: adopt the entity and derive initialDate and currDate from it. A response
            // without a list shows the no-data view instead.
            if(regularizationEntity == null){
                if(entity != null && entity.attendanceEntityList != null){
                    regularizationEntity = entity;
                    updateData();
                }else{
                    updateForNoData();
                }
            }else{
                //navigate case
                if(entity != null && entity.attendanceEntityList != null)
                    regularizationEntity.attendanceEntityList = entity.attendanceEntityList;
            }
            // Both branches refresh the enabled position, the list, the scroll position and the
            // month title. The only difference is that an empty list also shows a 'No data
            // available' toast.
            if(regularizationEntity != null && entity.attendanceEntityList.size()>0) {
                updateEnableState();
                view.showAttendanceData(regularizationEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(regularizationEntity.getCurrentDate().getTime()));
            }else{
                Utils.showToast(view.getViewContext(), "No data available");
                updateEnableState();
                view.showAttendanceData(regularizationEntity);
                view.scrollToPosition(getTodayItemPosition());
                view.showMonth(DateUtils.formatDateMMMYYYY(regularizationEntity.getCurrentDate().getTime()));
            }
        }catch (Exception e){
            // Any exception raised while updating is logged and reported with the same toast, for
            // example when no entity was ever adopted.
            e.printStackTrace();
            Utils.showToast(view.getViewContext(), "No data available");
        }
    }

    private void updateForNoData(){
        view.showNoData();

    }

    /**
     * Derives two calendars from the server's currentDate string: initialDate keeps the exact day,
     * and currDate is moved to the 1st of the same month. For example, a currentDate on the 15th
     * gives currDate the 1st of that month.
     */
    private void updateData(){
        long currentMillis = DateUtils.parseDDMMYYYYToMillis(regularizationEntity.currentDate);
        Calendar initialDate = Calendar.getInstance();
        initialDate.setTimeInMillis(currentMillis);
        regularizationEntity.initialDate = initialDate;

        Calendar currDate = Calendar.getInstance();
        currDate.setTimeInMillis(currentMillis);
        currDate.set(Calendar.DATE, 1);
        regularizationEntity.currDate = currDate;

    }

    /**
     * Finds the one earlier day that may be regularized in pay-front mode; without pay-front the
     * position is -1. The scan walks backward from the day before today. The first day that has
     * neither a legend colour nor a regStatus is chosen. A day whose colour is presentTab stops
     * the scan without choosing one, and days with any other status are skipped. For example, with
     * today at 8, a skipped day at 7 and an unmarked day at 6, the position becomes 6.
     */
    private void updateEnableState(){
        int backPosition = -1;
        if(!regularizationEntity.payFront){
            regularizationEntity.payFrontRegEnabledPostion = -1;
            return;
        }
        // If today is not in the list the loop starts at -2 and never runs, so the position set on
        // a previous pass is kept.
        for(int i = getTodayItemPosition()-1; i >=0; i--){
            AttendanceEntity entity = regularizationEntity.attendanceEntityList.get(i);

            String value = regularizationEntity.legandColorCodeMap.get(entity.value);
            if(TextUtils.isEmpty(value) && TextUtils.isEmpty(entity.regStatus)){
                backPosition = i;
                regularizationEntity.payFrontRegEnabledPostion = backPosition;
                return;
            }else{
                if("presentTab".equalsIgnoreCase(value))
                    return;
            }
        }
    }

    /**
     * Returns the index of the first entry whose id, parsed as an integer and resolved against the
     * reference date, gives exactly the reference millis, or -1 if none does. A non-numeric id
     * throws NumberFormatException.
     */
    private int getTodayItemPosition(){
        long currentMillis = DateUtils.parseDDMMYYYYToMillis(regularizationEntity.currentDate);

        int position = -1;
        for(AttendanceEntity entity:regularizationEntity.attendanceEntityList){
            if(DateUtils.getTimeInMillis(Integer.parseInt(entity.id), currentMillis) == currentMillis){
                position = regularizationEntity.attendanceEntityList.indexOf(entity);
                return  position;
            }
        }

        return position;
    }

    /**
     * Months here are zero-based, since they are compared with Calendar.MONTH. Moving forward is
     * blocked once the current month of today's year is reached. Otherwise the entity's month is
     * advanced and a navigation request asks for the new month plus one.
     */
    public void forwardClicked(){
        if(regularizationEntity!=null && regularizationEntity.attendanceEntityList != null){
            int nextMonth = regularizationEntity.getCurrentMonth() + 1;
            int currentMonth = today.get(Calendar.MONTH);
            int currentYear = today.get(Calendar.YEAR);

            // Same year and already at or past today's month: no request is sent and no dialog is
            // shown.
            if(currentYear == regularizationEntity.getCurrentYear() && regularizationEntity.getCurrentMonth() >= currentMonth)
                return;

            // The month is advanced before the request is sent, so a failed request still leaves
            // the entity on the new month.
            showProgrss();
            regularizationEntity.setCurrentMonth(nextMonth);

            // Viewing an earlier year: a nextMonth of 12 is sent as month 1 with whatever year the
            // entity reports after setCurrentMonth(12).
            if(currentYear > regularizationEntity.getCurrentYear()){
                if(nextMonth == 12){
                    attendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(1, regularizationEntity.getCurrentYear()));
                }else {
                    attendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(nextMonth+1, regularizationEntity.getCurrentYear()));
                }
            }else if(currentYear == regularizationEntity.getCurrentYear()){
                // For example, today at index 4 while viewing 3: nextMonth is 4, which equals
                // today's month, so month 5 is requested.
                if(regularizationEntity.getCurrentMonth() == currentMonth) {
                    attendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(currentMonth+1, regularizationEntity.getCurrentYear()));
                }else if(regularizationEntity.getCurrentMonth() < currentMonth) {
                        attendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(regularizationEntity.getCurrentMonth()+1, regularizationEntity.getCurrentYear()));
                }else{
                    hideProgrss();
                }
            }else{
                // Viewed year is later than today's year: only a step that lands on the initial
                // month reloads the initial data; otherwise the dialog is just closed.
                if(nextMonth == regularizationEntity.getInitialMonth())
                    getRegularizationData();
                else
                    hideProgrss();
            }

        }
    }

    /**
     * Always shows the dialog and moves one month back before choosing a request. The response
     * then flows through attendanceDataFetchSuccess like every other load.
     */
    public void backwardClicked(){
        if(regularizationEntity != null && regularizationEntity.attendanceEntityList != null){
            showProgrss();
            int backwardMonth = regularizationEntity.getCurrentMonth() - 1;
            regularizationEntity.setCurrentMonth(backwardMonth);
            // Returning to the reference month and year uses the initial request instead of a
            // navigation request.
            if(backwardMonth == regularizationEntity.getInitialMonth() && regularizationEntity.getCurrentYear() == regularizationEntity.initialDate.get(Calendar.YEAR)){
                getRegularizationData();
            }else if(backwardMonth == -1){
                attendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(12, regularizationEntity.getCurrentYear()));
            }else {
                attendanceNaviagationInteractor.getAttendanceData(getNavigationBodyForMonth(backwardMonth+1, regularizationEntity.getCurrentYear()));
            }
        }
    }

    /**
     * Snapshots the selected ids and checks the month and selection, showing the error message if
     * the check fails. Only then does it open the remarks screen; nothing is sent from here.
     */
    public void applyClicked(){
        if(regularizationEntity!=null && regularizationEntity.attendanceEntityList != null){
            markedRegularizationList = getMarkedRegularizaionListString();

          try{
              validateRegularizationDataForRemarks();
          }catch (Exception e){
              view.showError( e.getMessage());
              return;
          }
            // The remarks screen opens empty, and this presenter is passed as its listener so that
            // submission resumes in onRemarksListenerSubmitted.
            new Navigator(view.getViewContext()).navigateToRegularizationRemarksScreen("", markedRegularizationList, this);
        }
    }

    /**
     * The selection and month are validated again together with the remarks, because the user
     * returns from a separate screen. The dialog is shown only after the checks pass.
     */
    private void submitRegularization(){
        try {
            validateRegularizationDataForApply();
        } catch (Exception e) {
            view.showError( e.getMessage());
            return;
        }
        showProgrss();
        submitRegularizationInteractor.submit(getSubmitRegularizationBody(markedRegularizationList, remarks));
    }

    /**
     * Rejects a viewed year earlier than the reference year, or a viewed month index lower than
     * the reference month index, and also an empty selection.
     */
    private void validateRegularizationDataForRemarks() throws Exception {
        if(regularizationEntity.getCurrentYear() < regularizationEntity.initialDate.get(Calendar.YEAR)
                || regularizationEntity.getCurrentMonth() < regularizationEntity.getInitialMonth()){
            throw new Exception("Regularization can be applied only for current month.");
        }

        if(TextUtils.isEmpty(markedRegularizationList)){
            throw new Exception("Select dates to regularize.");
        }

    }

    /**
     * Same checks as before the remarks screen, plus a non-empty remarks value.
     */
    private void validateRegularizationDataForApply() throws Exception {
        if(regularizationEntity.getCurrentYear() < regularizationEntity.initialDate.get(Calendar.YEAR)
                || regularizationEntity.getCurrentMonth() < regularizationEntity.getInitialMonth()){
            throw new Exception("Regularization can be applied only for current month.");
        }

        if(TextUtils.isEmpty(markedRegularizationList)){
            throw new Exception("Select dates to regularize.");
        }
        if(TextUtils.isEmpty(markedRegularizationList)){
            throw new Exception("Select dates to regularize.");
        }

        if(TextUtils.isEmpty(remarks)){
            throw new Exception("Please add remarks");
        }

    }

    /**
     * attList is the comma-separated id string and remarks is the callback value. submitAll is
     * always sent as "Y".
     */
    private String getSubmitRegularizationBody(String attList, String remarks){
        JSONObject object =  new JSONObject();

        try {
            mPreferences = new Preferences(view.getViewContext());
            object.put("empOid", mPreferences.getEmpOId());
            object.put("corporationCode", mPreferences.getCorporationCode());
            object.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            object.put("nameOfd_b", mPreferences.getNameOfDB());
            object.put("companyOid", mPreferences.getCompanyOId());
            object.put("loginId", mPreferences.getLoginId());
            object.put("remarksForCURR", remarks);
            object.put("submitAll", "Y");
            object.put("attendanceForCURR", attList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Joins the ids of selected entries in list order with commas and no trailing comma. For
     * example, selected ids 3, 7 and 12 give "3,7,12"; no selection gives "".
     */
    private String getMarkedRegularizaionListString(){
        String attStr = "";
        for(AttendanceEntity entity: regularizationEntity.attendanceEntityList){
            if(entity.selected){
                if(!TextUtils.isEmpty(attStr))
                    attStr += ",";
                attStr += entity.id;
            }
        }
        return  attStr;
    }

    /**
     * Only the first date error is toasted. The data is then reloaded either way, and that reload
     * replaces just the entity's list.
     */
    private void regularizationSuccess(SubmitRegularizationEntity entity){
        if(entity.attendanceDatesErrors != null && entity.attendanceDatesErrors.size() >0){
            Utils.showToast(view.getViewContext(), entity.attendanceDatesErrors.get(0));
        }
        getRegularizationData();
    }

    /**
     * Subscriber for the initial load and for reloads. Every outcome dismisses the dialog, and
     * errors become a toast.
     */
    class DailyAttendanceDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {
        DailyAttendanceDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity regularizationEntity) {
            hideProgrss();
            attendanceDataFetchSuccess(regularizationEntity);

        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Handles month navigation responses the same way as DailyAttendanceDataSubscriber; both feed
     * attendanceDataFetchSuccess.
     */
    class AttendanceNavigationDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {
        AttendanceNavigationDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity attendanceEntity) {
            hideProgrss();
            attendanceDataFetchSuccess(attendanceEntity);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }


    /**
     * Handles submit responses; a success goes to regularizationSuccess, which reports any date
     * error and reloads.
     */
    class SubmitRegularizationDataSubscriber extends ResponseSubscriber<SubmitRegularizationEntity> {
        SubmitRegularizationDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(SubmitRegularizationEntity attendanceEntity) {
            hideProgrss();
            regularizationSuccess(attendanceEntity);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            // An unauthenticated response only closes the dialog here.
            hideProgrss();
        }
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
    public void onError(String error) {

    }

    @Override
    public void onRemarksListenerSubmitted(String remarks) {
        // Remarks are stored before submitRegularization runs, because its validation and request
        // body both read the field.
        this.remarks = remarks;
        submitRegularization();
    }

    /**
     * Progress dialog with no title bar, using a custom layout on a transparent background; it is
     * shared by every request in this presenter.
     */
    public  void initDialog(){
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable, so neither the back key nor an outside touch closes it; only
     * hideProgrss does.
     */
    public  void showProgrss(){
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public  void hideProgrss(){
        dialog.dismiss();
    }
}
