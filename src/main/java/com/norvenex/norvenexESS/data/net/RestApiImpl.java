/*
 * Fetches and submits employee self-service data over HTTP and turns each JSON reply into a typed
 * entity through the injected EntityMapper. Most public methods follow the same path. They check
 * connectivity with isThereInternetConnection, then call a private helper that builds a GET or
 * POST HttpRequest through ApiConnection and runs it with the shared SessionManager. The mapper's
 * result is then cast to the entity type the caller expects. Many helpers read the PIN, token,
 * employee id or company code from Preferences at request time and splice them into the URL path
 * or query. Most wrappers swallow request failures and return null, while a few rethrow, read
 * bundled assets or build the entity by hand.
 */
package com.norvenex.norvenexESS.data.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvenex.norvenexESS.Constants;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AppRejDetEntity;
import com.norvenex.norvenexESS.data.entities.AppVersionEntity;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenEntity;
import com.norvenex.norvenexESS.data.entities.AttendanceApproverEntity;
import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.FocusUserDataEntity;
import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.LoginEntity;
import com.norvenex.norvenexESS.data.entities.MedReimDetailMainEntity;
import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthListEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;
import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;
import com.norvenex.norvenexESS.data.entities.SubmitApproveRejEntity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.SubmitCOAEntity;
import com.norvenex.norvenexESS.data.entities.SubmitRegularizationEntity;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumListEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeDailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.TimeSubmitApproveRejEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;
import com.norvenex.norvenexESS.data.entities.UploadProfileImageEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.mapper.EntityMapper;
import com.norvenex.norvenexESS.data.net.base.HttpRequest;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * {@link RestApi} implementation for retrieving data from the network.
 */
public class RestApiImpl implements RestApi {

  /**
   * Used to resolve localized error strings, open bundled asset files and look up the connectivity
   * system service.
   */
  private final Context context;
  /**
   * Turns raw JSON strings into Entity objects. The constructor rejects null, so every transform
   * call in this class runs against a real mapper.
   */
  private EntityMapper entityJsonMapper = null;
  private final SessionManager sessionManager;
  /**
   * Supplies the PIN, token, employee id and company code that the URL builders read each time a
   * request is built. A session value changed in Preferences therefore takes effect on the next
   * call without recreating this object.
   */
  private Preferences mPreference;


  /**
   * Constructor of the class
   *
   * @param context {@link Context}.
   * @param entityJsonMapper {@link com.norvenex.norvenexESS.data.entities.mapper.EntityMapper}.
   */
  public RestApiImpl(Context context, EntityMapper entityJsonMapper) {
    // Only the mapper is checked here; the context is passed on unchecked to the Preferences and
    // SessionManager lookups below.
    if (entityJsonMapper == null) {
      throw new IllegalArgumentException("The constructor parameters cannot be null!!!");
    }
    this.entityJsonMapper = entityJsonMapper;
    this.mPreference = Preferences.getInstance(context);
    this.context = context;
    // The same SessionManager instance is handed to every HttpRequest.call.
    this.sessionManager = SessionManager.getInstance(context);
  }

  /**
   * requestType selects the endpoint in loginFromApi: 0 posts the body to the credential login
   * path, and any other value posts it to the SSO login path. With no network this throws using
   * the localized message. A failed request is printed and reported as a null return rather than
   * an exception.
   */
  @Override public LoginEntity login(String body, int requestType) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    // Any exception from the request is caught so jsonResponse stays null and the method returns
    // null, which callers must treat as failure. The mapper call and cast below sit outside the
    // try, so their exceptions, including a ClassCastException for an unexpected entity type,
    // still reach the caller.
    try {
      jsonResponse = loginFromApi(body, requestType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (LoginEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Posts the body unchanged to the reset-password service and maps the reply to a
   * ResetPasswordEntity. Offline and failure handling match login: throw when offline, null when
   * the request fails.
   */
  @Override public ResetPasswordEntity resetPassword(String body) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = resetPassFromApi(body);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (ResetPasswordEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * type 0 posts to the normal change-password path; any other value posts to the
   * change-after-reset path. The body is forwarded exactly as the caller built it.
   */
  @Override public ChangePasswordEntity changePassword(String data, int type) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = changePasswordFromApi(data, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (ChangePasswordEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The helper requests a fixed URL that carries no Preferences values, so the request is the same
   * whoever is signed in.
   */
  @Override public FocusUserDataEntity getFocusUserData() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getFocusUserDataFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (FocusUserDataEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Issues the same fixed request as getFocusUserData and differs only in casting the mapped
   * result to RecentActivityEntity.
   */
  @Override public RecentActivityEntity getRecentActivities() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getRecentActivitiesFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (RecentActivityEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Takes no argument because the PIN and token read from Preferences identify the user.
   * getPaySlipMonthList and getPaySlipMonthData then narrow the request by a caller-supplied year
   * and month.
   */
  @Override public PaySlipYearListEntity getPayslipYearList() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getPayslipYearListFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (PaySlipYearListEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The year is appended as the last path segment after PIN and token. A failed request yields
   * null, not an empty list.
   */
  @Override public PaySlipMonthListEntity getPaySlipMonthList(String year) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getPayslipMonthListFromApi(year);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (PaySlipMonthListEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Month and year go into the query string together with employee id, company code, PIN and token
   * taken from Preferences.
   */
  @Override public PaySlipDataEntity getPaySlipMonthData(String month, String year)
      throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getPayslipMonthDataFromApi(month, year);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (PaySlipDataEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  private String getPayslipMonthDataFromApi(String month, String year) throws Exception {
    // All values are concatenated as given, with no encoding step in this code. For example, month
    // "3" contributes "&monthNo=3" to the query, and a null month contributes the text "null".
    HttpRequest apiConnection = ApiConnection.createGET(
        "https://ess.hrportal.example/ESSMOB/REST/PaySlipData/Getdata?userId="
            + mPreference.getEmployeeId() + "&monthNo=" + month + "&year=" + year + "&companyCode="
            + mPreference.getCompanyCode() + "&pin=" + mPreference.getPin() + "&token=" + mPreference.getToken());
    return apiConnection.call(sessionManager);
  }

  /**
   * Builds a slash-separated path of PIN, token and year. A year value containing a slash would
   * therefore add an extra path segment.
   */
  private String getPayslipMonthListFromApi(String year) throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET(
        "https://ess.hrportal.example/ESSMOB/REST/PaySlipMonths/GetMonths/"
            + mPreference.getPin() + "/" + mPreference.getToken() + "/" + year);
    return apiConnection.call(sessionManager);
  }

  /**
   * Same service as the month list, with the path ending after the token instead of a year.
   */
  private String getPayslipYearListFromApi() throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET(
        "https://ess.hrportal.example/ESSMOB/REST/PaySlipMonths/GetYear/"
            + mPreference.getPin() + "/" + mPreference.getToken());
    return apiConnection.call(sessionManager);
  }

  /**
   * Unlike the other wrappers, a request failure here is rethrown as a generic Exception, so the
   * caller sees an error instead of null. Null is returned only when the request itself completes
   * with a null string.
   */
  @Override public LandingMenuEntity getLandingMenuData(String input) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getLandingMenuFromApi(input);
    } catch (Exception e) {
      e.printStackTrace();
      // The original exception is printed but not attached as the cause, so the caller receives
      // only this fixed message.
      throw new Exception("Something went wrong please try again ");
    }
    if (jsonResponse != null) {
      return (LandingMenuEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Requests the medical claim details for the current PIN and token and maps them to a
   * MedicalReimbursementEntity.
   */
  @Override public MedicalReimbursementEntity getMedicalReimData() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getMedicalReimFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (MedicalReimbursementEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Uses the same reimbursement-claim service as getMedicalReimData, with the LTA claim code in
   * place of MED in the final path segment.
   */
  @Override public LTAEntity getLTAData() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getLTADataFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (LTAEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The type argument is sent as the whole POST body to the reimbursement-history service; it is
   * not appended to the URL.
   */
  @Override public MedReimDetailMainEntity getMedReimDetData(String type) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getMedicalReimDetFromApi(type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (MedReimDetailMainEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Returns the mapper result without a cast, so whichever Entity subtype the mapper builds from
   * the reply reaches the caller unchanged.
   */
  @Override public Entity uploadReimbursement(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = uploadReimbursementFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Fetches the communication claim form through getCommunicationReimFromApi and maps it to
   * CommClaimEntity.
   */
  @Override public CommClaimEntity getCommunicationlReimData() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getCommunicationReimFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (CommClaimEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Posts the date string as the request body to the same daily-attendance endpoint that
   * submitAttendance uses. The two methods differ only in the body they send and the entity type
   * they cast the reply to.
   */
  @Override public DailyAttendanceEntity getAttendanceData(String date) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {

      jsonResponse = getAttendanceDataFromApi(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {

      return (DailyAttendanceEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {

      return null;
    }
  }

  /**
   * The data string is posted unchanged as the body, and the reply is cast to
   * SubmitAttendanceEntity.
   */
  @Override public SubmitAttendanceEntity submitAttendance(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = submitAttendanceFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (SubmitAttendanceEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Throws a literal English message instead of the string resource, so this text is not
   * localized. getTimeAttendanceSumData, getNavigationAttendanceData, submitRegularization,
   * getApproverData and submitOTData do the same.
   */
  @Override public SubmitCOAEntity submitCOAData(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception("No working internet connection is found!");
    }
    String jsonResponse = null;
    try {
      jsonResponse = submitCOADataFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (SubmitCOAEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Declared to return Entity but casts to TimeAttendanceSumListEntity here. A mapper result of
   * another type therefore fails in this method with a ClassCastException, not later in the
   * caller.
   */
  @Override public Entity getTimeAttendanceSumData(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception("No working internet connection is found!");
    }
    String jsonResponse = null;
    try {
      jsonResponse = getAttendanceTimeDataFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (TimeAttendanceSumListEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * requestType 1 routes to the overtime approve-or-reject service; any other value routes to the
   * COA service. The reply is cast to TimeSubmitApproveRejEntity in both cases.
   */
  @Override public Entity getTimeAppRejRequestData(String data, int requestType) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getTimeAppRejReqDataApi(data, requestType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (TimeSubmitApproveRejEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Posts to the attendance service and expects a list-shaped reply, which is cast to
   * ListReturnEntity.
   */
  @Override public Entity getTimeSubordinateAttenData(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {

      jsonResponse = getTimeSubordinateAttenDataFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {

      return (ListReturnEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {

      return null;
    }
  }

  /**
   * Posts to the same attendance-list endpoint as the online branch of getTimeAttendanceData, but
   * casts the result to TimeDailyAttendanceEntity instead of TimeAttendenceDailyEntity.
   */
  @Override public Entity getAttendanceTimeData(String input) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {

      jsonResponse = getTimeAndAttendenceApi(input);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {

      return (TimeDailyAttendanceEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {

      return null;
    }
  }

  /**
   * requestType 1 selects the overtime attendance list for approval and every other value selects
   * the COA list, through the URL constants in Constants.Urls.
   */
  @Override public Entity getTimeAppRejAttendanceData(String data, int requestType)
      throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getTimeAppRejAtteDataApi(data, requestType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (TimeApproveRejAttenEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Fetches the detail record behind one approve or reject item. The same requestType rule
   * applies: 1 means overtime and anything else means COA.
   */
  @Override public Entity getAppRejDetData(String data, int requestType) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getAppRejDetFromApi(data, requestType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (AppRejDetEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Exactly 1 selects the OT detail URL; every other value, including 0 or 2, falls to the COA
   * detail URL.
   */
  private String getAppRejDetFromApi(String data, int requestType) throws Exception {
    HttpRequest apiConnection = null;
    if (requestType == 1) {
      apiConnection = ApiConnection.createPOST(Constants.Urls.TIME_APPROVE_REJECT_OT_DETAIL_URL, data);
    } else {
      apiConnection = ApiConnection.createPOST(Constants.Urls.TIMEAPPROVE_REJECT_COA_DETAIL_URL, data);
    }
    return apiConnection.call(sessionManager);
  }
  /**
   * Mirrors getAppRejDetFromApi but targets the attendance-list constants rather than the detail
   * constants.
   */
  private String getTimeAppRejAtteDataApi(String data, int requestType) throws Exception {
    HttpRequest apiConnection = null;
    if (requestType == 1) {
      apiConnection = ApiConnection.createPOST(Constants.Urls.TIME_APPROVE_REJECT_ATTENDANCE_OT_URL, data);
    } else {
      apiConnection = ApiConnection.createPOST(Constants.Urls.TIME_APPROVE_REJECT_ATTENDANCE_COA_URL, data);
    }
    return apiConnection.call(sessionManager);
  }

  /**
   * Shared URL with getTimeAttendanceDataFromApi; the two helpers build identical requests.
   */
  private String getTimeAndAttendenceApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/attendanceservice/attendancelist", data);
    return apiConnection.call(sessionManager);
  }

  private String getTimeSubordinateAttenDataFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/attendanceservice/attendance", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Unlike the helpers above, these URLs are written inline rather than taken from Constants.Urls.
   */
  private String getTimeAppRejReqDataApi(String data, int requestType) throws Exception {
    HttpRequest apiConnection = null;
    if (requestType == 1) {
      apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/otprocessservice/approveOrReject", data);
    } else {
      apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/coaprocessservice/approveOrReject", data);
    }
    return apiConnection.call(sessionManager);
  }

  /**
   * Sends the caller's JSON body to the self-attendance service, whose reply
   * getTimeAttendanceSumData maps.
   */
  private String getAttendanceTimeDataFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/attendanceservice/myselfattendance", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Creates a COA request from the posted body; submitOTDataFromApi is the overtime counterpart.
   */
  private String submitCOADataFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/coaservice/operations/create", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Posts the body to the regularization view service and casts the reply to AttendanceSumEntity.
   * A failed request gives null.
   */
  @Override public AttendanceSumEntity getAttenSumData(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getAttenSumDataFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (AttendanceSumEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Unlike the time-attendance helpers, this endpoint sits outside the REST service prefix on the
   * same host.
   */
  private String getAttenSumDataFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/regularization/viewAttendance", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Posts the date body to the self-attendance view and reuses DailyAttendanceEntity, the same
   * reply type as getAttendanceData.
   */
  @Override public DailyAttendanceEntity getNavigationAttendanceData(String date) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception("No working internet connection is found!");
    }
    String jsonResponse = null;
    try {
      jsonResponse = getNavigationAttendanceDataFromApi(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (DailyAttendanceEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Submits a regularization request from the posted body. The reply is cast to
   * SubmitRegularizationEntity, or null is returned when the request fails.
   */
  @Override public SubmitRegularizationEntity submitRegularization(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception("No working internet connection is found!");
    }
    String jsonResponse = null;
    try {
      jsonResponse = submitRegularizationFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (SubmitRegularizationEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The parameter is named date but is sent unchanged as the whole POST body to the
   * approving-officers endpoint.
   */
  @Override public AttendanceApproverEntity getApproverData(String date) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception("No working internet connection is found!");
    }
    String jsonResponse = null;
    try {
      jsonResponse = getApproverDataFromApi(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (AttendanceApproverEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Fetches the vehicle claim form; the URL is built by placeholder replacement in
   * getVehicleReimDataFromApi.
   */
  @Override public VehicleReimbursementEntity getVehicleReimData() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getVehicleReimDataFromApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (VehicleReimbursementEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Returns the raw JSON string; parsing happens in getApproverData.
   */
  private String getApproverDataFromApi(String date) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/dailyAttendance/approvingOfficers", date);
    return apiConnection.call(sessionManager);
  }

  private String submitRegularizationFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/regularization/createAttendance", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Same endpoint as getAttendanceDataFromApi; only the caller and the posted body differ.
   */
  private String submitAttendanceFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/dailyAttendance/maview", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Backs getNavigationAttendanceData, which casts the reply to DailyAttendanceEntity.
   */
  private String getNavigationAttendanceDataFromApi(String date) throws Exception {
    HttpRequest apiConnection =
        ApiConnection.createPOST("https://hcmapp.hrportal.example/dailyAttendance/viewSelfAttendance", date);
    return apiConnection.call(sessionManager);
  }

  private String getAttendanceDataFromApi(String date) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/dailyAttendance/maview", date);
    return apiConnection.call(sessionManager);
  }

  /**
   * Called only from the online branch of getTimeAttendanceData.
   */
  private String getTimeAttendanceDataFromApi(String date) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/attendanceservice/attendancelist", date);
    return apiConnection.call(sessionManager);
  }

  /**
   * String.replace swaps every occurrence of each placeholder. A null PIN or token makes replace
   * throw a NullPointerException, which the wrapper catches and turns into a null result.
   */
  private String getVehicleReimDataFromApi() throws Exception {
    HttpRequest apiConnection =
        ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/MobFormService/GetDetails/_pin_/_token_/VEH/VEH"
            .replace("_pin_", mPreference.getPin())
            .replace("_token_", mPreference.getToken()));
    return apiConnection.call(sessionManager);
  }

  /**
   * Posts the reimbursement details as built by the caller. The reply is passed to the mapper
   * without a cast in uploadReimbursement.
   */
  private String uploadReimbursementFromApi(String data) throws Exception {
    HttpRequest apiConnection =
        ApiConnection.createPOST("https://ess.hrportal.example/ESSMOB/REST/MobReimbursementService/INSERTREIMDETAILS", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * The request URL is a fixed literal; nothing from Preferences or the caller is added to it.
   */
  private String getRecentActivitiesFromApi() throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET(
        "https://ess.hrportal.example/HRWW/REST/PaySlipData/Getdata?userId=1000000&monthNo=4&year=2014&companyCode=1802");
    return apiConnection.call(sessionManager);
  }

  private String getFocusUserDataFromApi() throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET(
        "https://ess.hrportal.example/HRWW/REST/PaySlipData/Getdata?userId=1000000&monthNo=4&year=2014&companyCode=1802");
    return apiConnection.call(sessionManager);
  }

  /**
   * Only requestType 0 selects the credential login path. Any other value, negative numbers
   * included, selects the SSO path.
   */
  private String loginFromApi(String data, int requestType) throws Exception {

    HttpRequest apiConnection = null;
    if(requestType == 0){
      apiConnection =
              ApiConnection.createPOST(
                      "https://ess.hrportal.example/ESSMOB/REST/MobileLoginService/MobileAuthenicate", data);
    }
    else{
      apiConnection =
              ApiConnection.createPOST(
                      "https://ess.hrportal.example/ESSMOB/REST/MobileLoginService/MobileSSOAuthenicate", data);
    }
    return apiConnection.call(sessionManager);
  }

  /**
   * extra must be a JSON object string. optString yields an empty string for a missing key, so
   * {"mobileId":"M1"} alone builds the path M1//1. Malformed JSON throws a JSONException here,
   * which getLandingMenuData turns into its generic error.
   */
  private String getLandingMenuFromApi(String extra) throws Exception {
    JSONObject obj = new JSONObject(extra);
    String input = obj.optString("mobileId") + "/" + obj.optString("token") + "/1";
    HttpRequest apiConnection =
        ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/MenuService/GetMobileMenus/"
                + input);
    return apiConnection.call(sessionManager);
  }

  /**
   * Uses the same form-details service as the vehicle claim, with COM/COMM as the trailing
   * segments instead of VEH/VEH.
   */
  private String getCommunicationReimFromApi() throws Exception {

    HttpRequest apiConnection =
        ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/MobFormService/GetDetails/"
            + mPreference.getPin() + "/" + mPreference.getToken() + "/COM/COMM");
    return apiConnection.call(sessionManager);
  }

  /**
   * PIN and token are read fresh from Preferences, followed by the MED claim code as the last
   * segment.
   */
  private String getMedicalReimFromApi() throws Exception {
    HttpRequest apiConnection =
        ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/MobReimbursementService/ReimbClaim/"
                + mPreference.getPin() + "/" + mPreference.getToken() + "/MED");
    return apiConnection.call(sessionManager);
  }

  /**
   * Identical to getMedicalReimFromApi except for the LTA claim code.
   */
  private String getLTADataFromApi() throws Exception {

    HttpRequest apiConnection =
        ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/MobReimbursementService/ReimbClaim/"
            + mPreference.getPin() + "/" + mPreference.getToken() + "/LTA");
    return apiConnection.call(sessionManager);
  }

  /**
   * Sends the caller's string as the POST body; the wrapper passes its type argument here.
   */
  private String getMedicalReimDetFromApi(String data) throws Exception {
    HttpRequest apiConnection =
        ApiConnection.createPOST("https://ess.hrportal.example/ESSMOB/REST/ReimHistoryService/MobileReimbHistRecords", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Posts the reset request body unchanged to the reset-password service.
   */
  private String resetPassFromApi(String data) throws Exception {
    HttpRequest apiConnection =
        ApiConnection.createPOST(
            "https://ess.hrportal.example/ESSMOB/REST/MobileResetPassword/ResetPassword", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * The chosen request is built in one of the two branches and then run once with the shared
   * SessionManager.
   */
  private String changePasswordFromApi(String data, int type) throws Exception {
    HttpRequest apiConnection = null;
    if(type == 0) {
      apiConnection = ApiConnection.createPOST(
              "https://ess.hrportal.example/ESSMOB/REST/PasswordService/MobileChangePassword", data);
    }else{
      apiConnection = ApiConnection.createPOST(
              "https://ess.hrportal.example/ESSMOB/REST/PasswordService/ChangePasswordAfterReset", data);
    }

    return apiConnection.call(sessionManager);
  }

  /**
   * Fetches the CTC break-up for the current PIN and token and casts the reply to
   * MyCtcBreakUpEntity.
   */
  @Override public MyCtcBreakUpEntity getMyCtcBreakUp() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getMyCtcBreakUpApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (MyCtcBreakUpEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The raw reply is stored in Preferences before it is mapped. If the request throws, the save is
   * skipped. If the request returns null, that null is passed to savePersonalInfoResponse before
   * the method returns null.
   */
  @Override public PersonalInfoEntity getPersonalInfoData() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getPersonalInfoApi();
      // Sits inside the try, so an exception from the save is also caught, while a non-null reply
      // is still mapped below.
      mPreference.savePersonalInfoResponse(jsonResponse);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (PersonalInfoEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The caller supplies both the target URL and the body, so this can post to any endpoint. Only
   * the cast of the reply to UpdateInfoEntity is fixed here.
   */
  @Override public UpdateInfoEntity getUpdateInfoData(String url, String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getUpdateInfoApi(url, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (UpdateInfoEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * The data string is passed to the multipart upload helper and the reply is cast to
   * UploadProfileImageEntity.
   */
  @Override public UploadProfileImageEntity uploadProfileImage(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = uploadProfileImageFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (UploadProfileImageEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Fetches the claims schedule for the current PIN and token. A failed request yields null.
   */
  @Override public ClaimsScheduleEntity getClaimsSchedule() throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getClaimsScheduleApi();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (ClaimsScheduleEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Reads the bundled dateTimeAttendence.json asset instead of the network, with no connectivity
   * check. Only IOException is caught, and it turns into a null return.
   */
  @Override public ListReturnEntity getDateTimeAttendenceData() {
    String dateTimeAttenJson = null;
    try {
      InputStream is = context.getAssets().open("dateTimeAttendence.json");

      // The buffer is sized from available() on the asset stream and filled by the single read
      // below before the stream is closed.
      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      // The bytes are decoded as UTF-8 before being handed to the mapper.
      dateTimeAttenJson = new String(buffer, "UTF-8");

      return (ListReturnEntity)this.entityJsonMapper.transform(dateTimeAttenJson);
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Posts the body to the subordinate list service and casts the reply to ListReturnEntity.
   */
  @Override
  public ListReturnEntity getSubordinateAttendenceData(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getSubordinateAttendenceApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (ListReturnEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Fetches one subordinate's attendance details and reuses DailyAttendanceEntity, the same type
   * as the employee's own daily view.
   */
  @Override
  public DailyAttendanceEntity getSubordinateAttendenceDetail(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getSubordinateAttendenceDetailApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (DailyAttendanceEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Shares the SubmitCOAEntity reply type with submitCOAData; only the target endpoint differs,
   * the overtime create service.
   */
  @Override public SubmitCOAEntity submitOTData(String data) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception("No working internet connection is found!");
    }
    String jsonResponse = null;
    try {
      jsonResponse = submitOTDataFromApi(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (SubmitCOAEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  private String submitOTDataFromApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/rest/otservice/operations/create", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * The reply is not passed through the mapper. The raw string is stored in appVersion of a new
   * AppVersionEntity, so callers must interpret that text themselves.
   */
  @Override public Entity getUpdateAppData(String currentVersion) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    AppVersionEntity entity = null;
    try {
      jsonResponse = getUpdateAppVersionInfo(currentVersion);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      entity = new AppVersionEntity();
      entity.appVersion = jsonResponse;
      return entity;
    } else {
      return null;
    }
  }

  /**
   * Falls back to the bundled timeAttnDaily.json asset when offline instead of throwing, so
   * callers get data without a network. The runtime type differs by branch:
   * TimeAttendenceDailyEntity from the network and ListReturnEntity from the asset.
   */
  @Override public Entity getTimeAttendanceData(String date) {
    String attendentJson = null;

    // When online, a failed request is printed and gives null; the asset is read only when the
    // connectivity check fails.
    if (isThereInternetConnection()) {
      String jsonResponse = null;
      try {
        jsonResponse = getTimeAttendanceDataFromApi(date);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (jsonResponse != null) {
        return (TimeAttendenceDailyEntity)this.entityJsonMapper.transform(jsonResponse);
      } else {
        return null;
      }
    } else {

      // Same asset-reading steps as getDateTimeAttendenceData. An IOException from open or read
      // returns null.
      try {
        InputStream is = context.getAssets().open("timeAttnDaily.json");

        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        attendentJson = new String(buffer, "UTF-8");

        return (ListReturnEntity)this.entityJsonMapper.transform(attendentJson);
      } catch (IOException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Issues a GET to a fixed mobile-version path; the reply string is returned as-is to
   * getUpdateAppData.
   */
  private String getUpdateAppVersionInfo(String currentVersion) throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET(
        "https://ess.hrportal.example/ESSMOB/REST/MobileLoginService/MobileVersion/IndiaESS");
    return apiConnection.call(sessionManager);
  }

  /**
   * Posts the caller's body, which identifies the subordinate record to expand.
   */
  private String getSubordinateAttendenceDetailApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/subordinateAttendance/viewAttendanceDetails", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Posts the date body to the regularization approval view and casts the reply to
   * ApproveRejAttenEntity.
   */
  @Override
  public ApproveRejAttenEntity getAppRejAttendanceData(String date) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getAppRejAtteDataApi(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (ApproveRejAttenEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * type becomes the final URL segment after lower-casing, so "Approve" and "APPROVE" both reach
   * the endpoint path ending in approve.
   */
  @Override
  public SubmitApproveRejEntity getAppRejRequestData(String data, String type) throws Exception {
    if (!isThereInternetConnection()) {
      throw new Exception(context.getString(R.string.no_working_internet_connection));
    }
    String jsonResponse = null;
    try {
      jsonResponse = getAppRejReqDataApi(data, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      return (SubmitApproveRejEntity)this.entityJsonMapper.transform(jsonResponse);
    } else {
      return null;
    }
  }

  /**
   * Backs getSubordinateAttendenceData; the body is forwarded unchanged.
   */
  private String getSubordinateAttendenceApi(String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/subordinateAttendance/viewSubordinates", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * The date argument is sent unchanged as the POST body.
   */
  private String getAppRejAtteDataApi(String date) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/approveRejectRegularization/view", date);
    return apiConnection.call(sessionManager);
  }

  private String getAppRejReqDataApi(String data, String type) throws Exception {
    // toLowerCase uses the default locale. A null type throws a NullPointerException here, which
    // getAppRejRequestData catches and reports as null.
    HttpRequest apiConnection = ApiConnection.createPOST("https://hcmapp.hrportal.example/approveRejectRegularization/" + type.toLowerCase(), data);
    return apiConnection.call(sessionManager);
  }

  /**
   * PIN and token from Preferences form the last two path segments.
   */
  private String getClaimsScheduleApi() throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/Schedule/ScheduleDet/"
        + mPreference.getPin() + "/" + mPreference.getToken());
    return apiConnection.call(sessionManager);
  }

  /**
   * Same PIN/token path pattern as the claims schedule and personal info helpers.
   */
  private String getMyCtcBreakUpApi() throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/CTCBreakUp/Service/"
        + mPreference.getPin() + "/" + mPreference.getToken());
    return apiConnection.call(sessionManager);
  }

  /**
   * The raw reply from this GET is what getPersonalInfoData stores in Preferences.
   */
  private String getPersonalInfoApi() throws Exception {
    HttpRequest apiConnection = ApiConnection.createGET("https://ess.hrportal.example/ESSMOB/REST/MobEmpDet/GetEmpDet/"
        + mPreference.getPin() + "/" + mPreference.getToken());
    return apiConnection.call(sessionManager);
  }

  private String getUpdateInfoApi(String url, String data) throws Exception {
    HttpRequest apiConnection = ApiConnection.createPOST(url, data);
    return apiConnection.call(sessionManager);
  }

  private String uploadProfileImageFromApi(String data) throws Exception {
    // The file name is appended to the URL after a semicolon rather than sent as a separate field,
    // and createUploadPOST is used instead of createPOST for this request.
    HttpRequest apiConnection = ApiConnection.createUploadPOST("https://ess.hrportal.example/ESSMOB/REST/ImgUpload/"
        + mPreference.getPin() + "/" + mPreference.getToken()
        + ";filename=profile_pic.jpeg", data);
    return apiConnection.call(sessionManager);
  }

  /**
   * Relies on ConnectivityManager.getActiveNetworkInfo, which returns null when no network is
   * active. isConnectedOrConnecting also accepts a network that is still being brought up, so a
   * request can pass this check and still fail, which most wrappers then report as null.
   */
  private boolean isThereInternetConnection() {
    boolean isConnected;

    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

    return isConnected;
  }

}
