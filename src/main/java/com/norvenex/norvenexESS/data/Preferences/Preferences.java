/*
 * Persists login, session and screen state in one app-wide SharedPreferences file. Most entries
 * pass both key and value through encrypt, which is Base64 encoding with no key, and reads reverse
 * this with decrypt. Recent activities, the right logo path and the payslip code are stored as
 * plain text instead. Writers use commit(), so each save is written synchronously before the
 * method returns. The SharedPreferences handle is static and set by the first constructor call, so
 * every instance, whether from getInstance or new, works on the same file.
 */
package com.norvenex.norvenexESS.data.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norvenex.norvenexESS.data.entities.LoginEntity;

import java.util.HashSet;
import java.util.Set;

public class Preferences {

    /**
     * Created on the first getInstance call and returned from then on; the Context passed to later
     * calls is ignored.
     */
    private static Preferences preferences;
    /**
     * Static so that all instances share one handle, and only the first constructor call assigns
     * it.
     */
    private static SharedPreferences sharedPreferences;

    private static String KEY_LEAVE_SUMMARY_TAB_STATE = "leave_tab_state";
    private static String KEY_PERSONALINFO_DATA = "personalInfoData";
    /**
     * The name of the SharedPreferences file itself, not an entry key.
     */
    private static String KEY_PRRFERENCE_NAME = "com.norvenex.app.preferences";
    private static final String REQ_TOKEN = "reqToken";
    private static final String USER_ID = "USER_ID";
    private static String KEY_PAYSLIP_SCREEN_CODE = "payslip_code";
    private static String KEY_CLAIM_SCHEDULE = "CLAIM_SCHEDULE";
    private static String KEY_APPROVING_OFFICER_NAME = "approval_officer_name";
    private static String KEY_SCREEN_NAME = "screen_name";
    private static String KEY_COMPANY_O_ID = "COMPANY_O_ID";
    private static String KEY_EMPLOYEE_O_ID = "EMPLOYEE_O_ID";
    private static String KEY_COMPANY_CODE = "COMPANY_CODE";
    private static String KEY_CORPORATION_CODE = "CORPORATION_CODE";
    private static String KEY_LOGIN_ID = "LOGIN_ID";
    private static String KEY_NAME_OF_DB = "NAME_OF_DB";
    private static String KEY_RECENT_ACTIVITIES = "recent_activities";
    private static String KEY_HRIS_ID = "hrisUserId";
    private static String KEY_EMPLOYEE_DOJ = "doj";
    private static String KEY_EMPLOYEE_EMAIL = "emailID";


    private static final String KEY_FORCEPASSWORD = "FORCEPASSWORD";
    private static final String KEY_MOBILEID = "MOBILEID";
    private static final String KEY_PIN = "PIN";
    private static final String KEY_EMP_ID_C = "EMP_ID_C";
    private static final String KEY_COMPANY_CODE_N = "COMPANY_CODE_N";
    private static final String KEY_GROUP_ID_N = "GROUP_ID_N";
    private static final String KEY_USER_NAME_C = "USER_NAME_C";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_LOGIN_TYPE_N = "LOGIN_TYPE_N";
    private static final String KEY_RIGHTLOGOIMAGEPATH = "RIGHTLOGOIMAGEPATH";
    private static final String KEY_GLOBAL_COMPANY_NAME = "GLOBAL_COMPANY_NAME";

    public Preferences(Context applicationContext) {
        if (sharedPreferences == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            sharedPreferences = applicationContext.getApplicationContext().getSharedPreferences(KEY_PRRFERENCE_NAME, 0);
        }
    }

    public static Preferences getInstance(Context applicationContext) {
        if (preferences == null) preferences = new Preferences(applicationContext);
        return preferences;
    }

    public Set<String> getRecentActivities() {
        // The key and the set members are stored as given, without Base64 encoding, and a fresh
        // empty set is returned when nothing is saved.
        return sharedPreferences.getStringSet(KEY_RECENT_ACTIVITIES, new HashSet<String>());
    }

    public void saveRecentActivities(Set<String> recent_activities) {
        // commit() writes synchronously, and its boolean success result is ignored.
        sharedPreferences.edit().putStringSet(KEY_RECENT_ACTIVITIES, recent_activities).commit();
    }

    public void saveLoginResponse(LoginEntity loginEntity) {
        SharedPreferences.Editor loginResponse = sharedPreferences.edit();
        // Keys are encoded too, so the stored name differs from the constant. For example,
        // encrypt("PIN") gives "UElO" followed by a newline, because Base64.DEFAULT ends its
        // output with a line break. Every getter must encode its key the same way to find the
        // entry. A null field becomes an empty string through encrypt, so a later read returns ""
        // rather than null.
        loginResponse.putString(encrypt(KEY_FORCEPASSWORD), encrypt(loginEntity.forcePassword));
        loginResponse.putString(encrypt(KEY_MOBILEID), encrypt(loginEntity.mobileId));
        loginResponse.putString(encrypt(KEY_PIN), encrypt(loginEntity.pin));
        loginResponse.putString(encrypt(KEY_EMP_ID_C), encrypt(loginEntity.emp_id_c));
        loginResponse.putString(encrypt(KEY_COMPANY_CODE_N), encrypt(loginEntity.company_code_n));
        loginResponse.putString(encrypt(KEY_GROUP_ID_N), encrypt(loginEntity.group_id_n));
        loginResponse.putString(encrypt(KEY_USER_NAME_C), encrypt(loginEntity.user_name_c));
        loginResponse.putString(encrypt(KEY_TOKEN), encrypt(loginEntity.token));
        loginResponse.putString(encrypt(KEY_LOGIN_TYPE_N), encrypt(loginEntity.login_type_n));
        // This one entry is stored with a plain key and value, so it can be read only with the raw
        // constant and without decrypt.
        loginResponse.putString(KEY_RIGHTLOGOIMAGEPATH, loginEntity.rightLogoImagePath);
        loginResponse.putString(encrypt(KEY_GLOBAL_COMPANY_NAME), encrypt(loginEntity.global_company_name));
        loginResponse.putString(encrypt(KEY_EMPLOYEE_O_ID), encrypt(loginEntity.empOid));
        loginResponse.putString(encrypt(KEY_COMPANY_O_ID), encrypt(loginEntity.companyOid));
        loginResponse.putString(encrypt(KEY_NAME_OF_DB), encrypt(loginEntity.nameOfd_b));
        loginResponse.putString(encrypt(KEY_COMPANY_CODE), encrypt(loginEntity.companyCode));
        loginResponse.putString(encrypt(KEY_CORPORATION_CODE), encrypt(loginEntity.corporationCode));
        loginResponse.putString(encrypt(KEY_LOGIN_ID), encrypt(loginEntity.loginId));
        loginResponse.putString(encrypt(KEY_HRIS_ID), encrypt(loginEntity.hrisUserId));
        loginResponse.putString(encrypt(KEY_EMPLOYEE_DOJ), encrypt(loginEntity.empDoj));
        loginResponse.putString(encrypt(KEY_EMPLOYEE_EMAIL), encrypt(loginEntity.empEmail));
        loginResponse.commit();
    }

    public String getEmpDoj() {
        // The default is encoded so that decrypt can run on it unchanged, so a missing entry comes
        // back as an empty string. Every getter below follows the same pattern.
        String empDoj = sharedPreferences.getString(encrypt(KEY_EMPLOYEE_DOJ), encrypt(""));
        return decrypt(empDoj);
    }

    public String getEmpEmail() {
        String empEmail = sharedPreferences.getString(encrypt(KEY_EMPLOYEE_EMAIL), encrypt(""));
        return decrypt(empEmail);
    }

    public void savePersonalInfoResponse(String personalInfo) {
        SharedPreferences.Editor informationResponse = sharedPreferences.edit();
        // The whole personal-info string is stored as one encoded value, which grows by about a
        // third under Base64.
        informationResponse.putString(encrypt(KEY_PERSONALINFO_DATA), encrypt(personalInfo));
        informationResponse.commit();
    }


    public void saveReqToken(String token) {
        SharedPreferences.Editor reqToken = sharedPreferences.edit();
        reqToken.putString(encrypt(REQ_TOKEN),encrypt(token));
        reqToken.commit();
    }

    public void saveUserId(String userID){
        SharedPreferences.Editor reqToken = sharedPreferences.edit();
        reqToken.putString(encrypt(USER_ID),encrypt(userID));
        reqToken.commit();
    }

    public String getMobileId() {
        String mobileId = sharedPreferences.getString(encrypt(KEY_MOBILEID), encrypt(""));
        return decrypt(mobileId);
    }

    public String getPin() {
        String pin = sharedPreferences.getString(encrypt(KEY_PIN), encrypt(""));
        return decrypt(pin);
    }

    public String getToken() {
        String token = sharedPreferences.getString(encrypt(KEY_TOKEN), encrypt(""));
        return decrypt(token);
    }

    public String getCompanyCode() {
        // Reads the entry saved from company_code_n. getCompanyCodeForAttendance reads a separate
        // entry, saved from companyCode.
        String companyCode = sharedPreferences.getString(encrypt(KEY_COMPANY_CODE_N), encrypt(""));
        return decrypt(companyCode);
    }

    public String getUserName() {
        String username = sharedPreferences.getString(encrypt(KEY_USER_NAME_C), encrypt(""));
        return decrypt(username);
    }

    public String getGlobalCompanyName() {
        String companyName = sharedPreferences.getString(encrypt(KEY_GLOBAL_COMPANY_NAME), encrypt(""));
        return decrypt(companyName);
    }

    public String getEmployeeId() {
        String employeeID = sharedPreferences.getString(encrypt(KEY_EMP_ID_C), encrypt(""));
        return decrypt(employeeID);
    }

    public String getPersonalInfoData() {
        String personalInfoData = sharedPreferences.getString(encrypt(KEY_PERSONALINFO_DATA), encrypt(""));
        return decrypt(personalInfoData);
    }

    public String getReqToken(){
        String reqToken = sharedPreferences.getString(encrypt(REQ_TOKEN), encrypt(""));
        return decrypt(reqToken);
    }

    public String getEmpOId() {
        String EmpOId = sharedPreferences.getString(encrypt(KEY_EMPLOYEE_O_ID), encrypt(""));
        return decrypt(EmpOId);
    }

    public String getHRISId(){
        String hrisUserId = sharedPreferences.getString(encrypt(KEY_HRIS_ID), encrypt(""));
        return decrypt(hrisUserId);
    }


    public String getCompanyOId() {
        String CompanyOId = sharedPreferences.getString(encrypt(KEY_COMPANY_O_ID), encrypt(""));
        return decrypt(CompanyOId);
    }

    public String getNameOfDB() {
        String nameOfDB = sharedPreferences.getString(encrypt(KEY_NAME_OF_DB), encrypt(""));
        return decrypt(nameOfDB);
    }

    public String getCompanyCodeForAttendance() {
        String companyCode = sharedPreferences.getString(encrypt(KEY_COMPANY_CODE), encrypt(""));
        return decrypt(companyCode);
    }

    public String getCorporationCode() {
        String corporationCode = sharedPreferences.getString(encrypt(KEY_CORPORATION_CODE), encrypt(""));
        return decrypt(corporationCode);
    }

    public String getLoginId() {
        String loginId = sharedPreferences.getString(encrypt(KEY_LOGIN_ID), encrypt(""));
        return decrypt(loginId);
    }

    public void clearPreferences() {
        // Wipes every entry in the file, including plain-text ones such as recent activities and
        // the payslip code, not only the login fields.
        sharedPreferences.edit().clear().commit();
    }
    public String getClaim(String claim) {
        // The caller's claim string is used as the key and encoded like the constants. A
        // never-saved or cleared claim reads back as "[]", an empty JSON array.
        String claimEntity = sharedPreferences.getString(encrypt(claim), encrypt("[]"));
        return decrypt(claimEntity);
    }


    public void clearClaim(String claim) {
        SharedPreferences.Editor claimEntiry = sharedPreferences.edit();
        // Resets the entry to "[]" rather than removing it, so getClaim returns the same value
        // either way.
        claimEntiry.putString(encrypt(claim), encrypt("[]"));
        claimEntiry.commit();
    }

    public void saveClaim(String claim, String claimJson) {
        SharedPreferences.Editor claimEntity = sharedPreferences.edit();
        claimEntity.putString(encrypt(claim), encrypt(claimJson));
        claimEntity.commit();
    }

    public void saveleaveSummaryTabState(String currentTabSelect) {
        SharedPreferences.Editor leavesummaryTabState = sharedPreferences.edit();
        leavesummaryTabState.putString(encrypt(KEY_LEAVE_SUMMARY_TAB_STATE), encrypt(currentTabSelect));
        leavesummaryTabState.commit();
    }

    public String getTabState() {
        String tabState = sharedPreferences.getString(encrypt(KEY_LEAVE_SUMMARY_TAB_STATE), encrypt(""));
        return decrypt(tabState);
    }

    public void setScreenName(String screenName) {
        SharedPreferences.Editor screenNameStore = sharedPreferences.edit();
        screenNameStore.putString(encrypt(KEY_SCREEN_NAME), encrypt(screenName));
        screenNameStore.commit();
    }

    public String getScreenName() {
        String screenName = sharedPreferences.getString(encrypt(KEY_SCREEN_NAME), encrypt(""));
        return decrypt(screenName);
    }

    public void setApproverOfficerName(String approverName) {
        SharedPreferences.Editor approverOfficerName = sharedPreferences.edit();
        approverOfficerName.putString(encrypt(KEY_APPROVING_OFFICER_NAME),encrypt(approverName));
        approverOfficerName.commit();
    }

    public String getApproverOfficerName() {
        String approverName = sharedPreferences.getString(encrypt(KEY_APPROVING_OFFICER_NAME), encrypt(""));
        return decrypt(approverName);
    }

    public void saveClaimSchedule(String key) {
        SharedPreferences.Editor claimSchedule = sharedPreferences.edit();
        claimSchedule.putString(encrypt(KEY_CLAIM_SCHEDULE), encrypt(key));
        claimSchedule.commit();
    }

    public String getClaimSchedule() {
        // Like the per-claim entries, a missing schedule defaults to "[]" rather than an empty
        // string.
        String claimSchedule = sharedPreferences.getString(encrypt(KEY_CLAIM_SCHEDULE),encrypt("[]"));
        return decrypt(claimSchedule);
    }

    public void clearClaimSchedule() {
        SharedPreferences.Editor claimSchedule = sharedPreferences.edit();
        claimSchedule.putString(encrypt(KEY_CLAIM_SCHEDULE),encrypt("[]"));
        claimSchedule.commit();
    }

    public String getUserId() {
        String userId = sharedPreferences.getString(encrypt(USER_ID), encrypt(""));
        return decrypt(userId);
    }

    public void savePayslipScreenName(String name) {
        SharedPreferences.Editor payslipName = sharedPreferences.edit();
        // Stored without encoding, so getPayslipName reads it with the plain key and no decrypt.
        // Writing or reading this entry the encoded way would miss the value.
        payslipName.putString(KEY_PAYSLIP_SCREEN_CODE, name);
        payslipName.commit();
    }

    public String getPayslipName() {
        String payslipCode = sharedPreferences.getString(KEY_PAYSLIP_SCREEN_CODE, "");
        return payslipCode;
    }

    public static String encrypt(String value) {
        // A null input maps to an empty string instead of throwing, which is how null login fields
        // end up stored as empty values.
        if (value == null)
            return "";
        // getBytes uses the platform default charset, UTF-8 on Android, and decrypt rebuilds the
        // string with the same default, so round trips preserve non-ASCII text.
        value = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
        return value;
    }

    public static String decrypt(String value) {
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64. Values
        // written by encrypt always decode, and the getters never pass null because their defaults
        // are non-null.
        value = new String(Base64.decode(value, Base64.DEFAULT));
        return value;
    }
}
