/*
 * Loads one subordinate's attendance for a month and submits an approve or reject decision for a
 * single attendance request. The constructor builds the progress dialog, wires two interactors
 * with their own subscribers, and at once fetches the month named in the view's applied date.
 * Forward and backward navigation shift a month counter held in the shared DailyAttendanceEntity
 * and request another month. Every response returns through a subscriber that hides the dialog
 * first. A submitted decision, whether it succeeds or fails, ends by asking the view to go back to
 * the previous screen.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubmitApproveRejEntity;
import com.norvenex.norvenexESS.data.entities.mapper.SubmitAppRejReqJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.SubordinateAttnDetailJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.AppRejAttenReqInteractor;
import com.norvenex.norvenexESS.domain.interactors.ApproveRejectAttenInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SubordinateAttnDetailInteractor;
import com.norvenex.norvenexESS.presentation.ui.ApproveRejectAttenDetailView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRejectAttenDetailPresenter extends Presenter
{
    private ApproveRejectAttenInteractor approveRejectAttenInteractor;
    private ApproveRejectAttenDetailView view;
    private final SubordinateAttnDetailInteractor dailyAttendanceInteractor;
    /**
     * Captured once when the presenter is created, so forward navigation compares against the
     * month and year at construction, not at click time.
     */
    Calendar todayCalendar = Calendar.getInstance();
    private AppRejAttenReqInteractor appRejAttenReqInteractor;
    private Preferences mPreferences;
    private Dialog dialog;
    /**
     * Null until the first successful attendance fetch; forwardClicked and backwardClicked return
     * without doing anything while it, or its attendance list, is null.
     */
    private DailyAttendanceEntity dailyAttendanceEntity;

    public AppRejectAttenDetailPresenter(ApproveRejectAttenDetailView view2)
    {
        super(view2);
        this.view = view2;
        // The dialog must exist before the fetch below, because getSubordinateAttendanceDetail
        // calls showProgrss at once.
        initDialog();
        appRejAttenReqInteractor = new AppRejAttenReqInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new SubmitAppRejSRequbscriber(authHandler), new NetworkRepository(view2.getViewContext(), new SubmitAppRejReqJsonMapper()));
        dailyAttendanceInteractor = new SubordinateAttnDetailInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new DailyAttendanceDataSubscriber(authHandler), new NetworkRepository(view2.getViewContext(), new SubordinateAttnDetailJsonMapper()));
        // Starting the first load from the constructor means the view must already answer
        // getViewContext, getEmpOid, getAttenReqOid and getDateApplied when the presenter is
        // built.
        getSubordinateAttendanceDetail();
    }

    private void getSubordinateAttendanceDetail()
    {
        showProgrss();
        dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBody());
    }

    /**
     * Shows the blocking dialog and sends the one request OID with the chosen action; the reply
     * lands in SubmitAppRejSRequbscriber, which leaves the screen on success and on error.
     */
    public void processAppRejRequest(String action, ApproveRejAttenListEntity approveRejAttenListEntity)
    {
        showProgrss();
        appRejAttenReqInteractor.getApproveRejectRequestData(getRequestBody(approveRejAttenListEntity), action);
    }

    /**
     * Wraps the single attnregReqOid in a one-element attnregReqOidList, the same shape the list
     * presenter sends for bulk actions, next to the stored corporation code and login ID. A
     * JSONException is printed and whatever was put so far is still returned.
     */
    private String getRequestBody(ApproveRejAttenListEntity approveRejAttenListEntity)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try
        {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("corporationCode", mPreferences.getCorporationCode());
            jsonObject.put("loginId", mPreferences.getLoginId());
            jsonArray.put(approveRejAttenListEntity.attnregReqOid);
            jsonObject.put("attnregReqOidList", jsonArray);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void handleSuccess(String message)
    {
        // An empty message skips the toast; the submit error path passes an empty string, so the
        // error toast it already showed is not followed by a second one.
        if (!message.equalsIgnoreCase(""))
            Utils.showToast(view.getViewContext(), message);

        goBackPreviousScreen();
    }

    public void goBackPreviousScreen()
    {
        view.gobackPreviousScreen();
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

    @Override
    public void onError(String message)
    {

    }

    /**
     * Requests the next month. The stored month is incremented before the branches, so every
     * comparison below sees the advanced value; the value is treated as zero-based, since it is
     * compared with Calendar.MONTH and sent as value + 1.
     */
    public void forwardClicked()
    {
        try
        {
            if (dailyAttendanceEntity == null || dailyAttendanceEntity.attendanceEntityList == null)
            {
                return;
            }
            int nextMonth = dailyAttendanceEntity.getCurrentMonth() + 1;
            // Calendar.MONTH and Calendar.YEAR of today
            int todayMonth = todayCalendar.get(Calendar.MONTH);
            int todayYear = todayCalendar.get(Calendar.YEAR);
            showProgrss();
            dailyAttendanceEntity.setCurrentMonth(nextMonth);
            // For a stored year before today's, today's month sets no limit. Example: stored month
            // 4 becomes 5 and month 6 is requested; when the increment reaches 12, month 1 is
            // requested.
            if (todayYear > dailyAttendanceEntity.getCurrentYear())
            {
                if (nextMonth == 12)
                {
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(1, dailyAttendanceEntity.getCurrentYear()));
                }
                else
                {
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(nextMonth + 1, dailyAttendanceEntity.getCurrentYear()));
                }
            }
            else if (todayYear == dailyAttendanceEntity.getCurrentYear())
            {
                // In today's year, reaching today's month requests it, an earlier month requests
                // that month, and a later month makes no request and only hides the dialog.
                // Example: today is index 6 and the stored month becomes 6, so month 7 is
                // requested.
                if (dailyAttendanceEntity.getCurrentMonth() == todayMonth)
                {
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(todayMonth + 1, dailyAttendanceEntity.getCurrentYear()));
                }
                else if (dailyAttendanceEntity.getCurrentMonth() < todayMonth)
                {
                    dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(dailyAttendanceEntity.getCurrentMonth() + 1, dailyAttendanceEntity.getCurrentYear()));
                }
                else
                {
                    hideProgrss();
                }
            }
            else if (nextMonth == dailyAttendanceEntity.getInitialMonth())
            {
                // For a stored year after today's, only a return to the initial month triggers a
                // fetch, and it reuses the first-load body built from the applied date.
                dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBody());
            }
            else
            {
                hideProgrss();
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from the interactor or the body builders, dismisses the
            // dialog that was already shown.
            hideProgrss();
            e.printStackTrace();
        }
    }

    /**
     * Requests the previous month. As in forwardClicked, the stored month is changed before the
     * branch is chosen, and the value is zero-based.
     */
    public void backwardClicked()
    {
        try
        {
            if (dailyAttendanceEntity == null || dailyAttendanceEntity.attendanceEntityList == null)
            {
                return;
            }
            showProgrss();
            int previousMonth = dailyAttendanceEntity.getCurrentMonth() - 1;
            dailyAttendanceEntity.setCurrentMonth(previousMonth);
            // Landing on the initial month reloads with the first-load body, so the applied date
            // decides month and year again.
            if (previousMonth == dailyAttendanceEntity.getInitialMonth())
            {
                dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBody());
            }
            else if (previousMonth == -1)
            {
                // Stepping back from index 0 gives -1, which is sent as month 12 with the stored
                // year.
                dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(12, dailyAttendanceEntity.getCurrentYear()));
            }
            else
            {
                // Converts to one-based: previous index 3 is sent as month 4.
                dailyAttendanceInteractor.getSubordinateAttnDetailData(getSumDataBodyMonth(previousMonth + 1, dailyAttendanceEntity.getCurrentYear()));
            }
        }
        catch (Exception e)
        {
            hideProgrss();
            e.printStackTrace();
        }
    }

    /**
     * Month and year come from parsing the view's applied date rather than from the entity, so
     * this body works before any data has arrived.
     */
    private String getSumDataBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("corporationCode", mPreferences.getCorporationCode());
            jsonObject.put("loginId", mPreferences.getLoginId());
            jsonObject.put("empOid", view.getEmpOid());
            jsonObject.put("companyOid", mPreferences.getCompanyOId());
            jsonObject.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            jsonObject.put("attnregReqOid", view.getAttenReqOid());
            jsonObject.put("selectedMonth", getMonthNumber());
            jsonObject.put("selectedYear", getYear());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads the second whitespace-separated token of the applied date, keeps its first three
     * letters and parses them as a month abbreviation in the default locale. Example: a token
     * "March" becomes "Mar", month index 2, returned as "3". A parse failure returns null, and
     * org.json drops a key put with a null value, so selectedMonth is then left out. A token
     * shorter than three characters throws before the try.
     */
    private String getMonthNumber()
    {
        String monthText = view.getDateApplied().split("\\s+")[1].substring(0, 3);
        try
        {
            Date parse = new SimpleDateFormat("MMM").parse(monthText);
            Calendar instance = Calendar.getInstance();
            instance.setTime(parse);
            return Integer.toString(instance.get(Calendar.MONTH) + 1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the third whitespace-separated token unchanged; fewer than three tokens throws an
     * ArrayIndexOutOfBoundsException that getSumDataBody does not catch.
     */
    private String getYear()
    {
        return view.getDateApplied().split("\\s+")[2];
    }

    /**
     * month is one-based. Both are sent as strings, like the first-load body.
     */
    private String getSumDataBodyMonth(int month, int year)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("corporationCode", mPreferences.getCorporationCode());
            jsonObject.put("loginId", mPreferences.getLoginId());
            jsonObject.put("empOid", view.getEmpOid());
            jsonObject.put("companyOid", mPreferences.getCompanyOId());
            jsonObject.put("companyCode", mPreferences.getCompanyCodeForAttendance());
            jsonObject.put("selectedMonth", Integer.toString(month));
            jsonObject.put("selectedYear", Integer.toString(year));
            jsonObject.put("attnregReqOid", view.getAttenReqOid());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Points currDate at the first day of the month the server says it is showing; monthToDisplay
     * is one-based, so "3" becomes month index 2. A non-numeric value is printed and leaves
     * currDate as it was.
     */
    private void updateData()
    {
        try
        {
            Date parse = new GregorianCalendar(Integer.parseInt(dailyAttendanceEntity.yearToDisplay), Integer.parseInt(dailyAttendanceEntity.monthToDisplay) - 1, 1).getTime();
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(parse.getTime());
            dailyAttendanceEntity.currDate = instance;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Same conversion as updateData, but it also sets initialDate; both fields receive the same
     * Calendar object, so a change made through one reference shows through the other.
     */
    private void setData()
    {
        try
        {
            Date parse = new GregorianCalendar(Integer.parseInt(dailyAttendanceEntity.yearToDisplay), Integer.parseInt(dailyAttendanceEntity.monthToDisplay) - 1, 1).getTime();
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(parse.getTime());
            dailyAttendanceEntity.initialDate = instance;
            dailyAttendanceEntity.currDate = instance;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The first non-null result becomes the baseline and goes through setData; each later result
     * replaces the stored entity and goes through updateData, so only the first result goes
     * through setData. The view is given the stored entity even when nothing has been stored.
     */
    private void attendanceDataFetchSuccess(DailyAttendanceEntity dailyAttendanceEntity)
    {
        if (this.dailyAttendanceEntity == null)
        {
            if (dailyAttendanceEntity != null)
            {
                this.dailyAttendanceEntity = dailyAttendanceEntity;
                setData();
            }
        }
        else
        {
            this.dailyAttendanceEntity = dailyAttendanceEntity;
            updateData();
        }
        view.showAttendanceData(this.dailyAttendanceEntity);
    }

    /**
     * Receives month fetches; the dialog is hidden first on every outcome, errors are only
     * toasted, and an unauthenticated reply just hides the dialog.
     */
    public class DailyAttendanceDataSubscriber extends ResponseSubscriber<DailyAttendanceEntity> {

        public DailyAttendanceDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(DailyAttendanceEntity dailyAttendanceEntity) {
            hideProgrss();
            attendanceDataFetchSuccess(dailyAttendanceEntity);
        }

        @Override
        public void onError(String errorMsg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMsg);

        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Builds the blocking progress dialog once; the window feature is requested before
     * setContentView, which Android requires, and the transparent window background leaves only
     * the layout visible.
     */
    public void initDialog()
    {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable so back presses and outside touches can't close it; only hideProgrss,
     * which every subscriber callback calls, dismisses it.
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

    /**
     * Receives submit results; success toasts the returned status, and an error toasts its message
     * and then calls handleSuccess with an empty string, so both paths leave the screen.
     */
    class SubmitAppRejSRequbscriber extends ResponseSubscriber<SubmitApproveRejEntity> {

        SubmitAppRejSRequbscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(SubmitApproveRejEntity submitApproveRejEntity) {
            hideProgrss();
            handleSuccess(submitApproveRejEntity.status);
        }

        @Override
        public void onError(String errorMsg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMsg);
            handleSuccess("");
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }
}
