// Stand-in for the HR server: not part of the app. The account area: app version, login, SSO
// login, registration, password reset and change.
package com.norvenex.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Accounts. Login answers the shape LoginEntityJsonMapper reads and opens a session (pin and
 * token) that later calls must carry. Ids and passwords from the login and change-password screens
 * arrive encoded by the app's Encryption and are decoded here; registration and reset send plain
 * text. Failures answer with Status / dispMessage, and with the authentication failure where the
 * app's screen shows its own message for it (wrong login, reset details that do not match).
 */
public class AccountApi extends StubApi {

    static final String WRONG_CREDENTIALS = "Invalid User ID or Password.";
    static final String RESET_DETAILS_WRONG = "Information provided by you is incorrect.";
    static final String PASSWORD_CHANGED = "Your password has been changed successfully. Please login with your new password.";

    @Override
    protected void routes(StubServer server) {
        server.on("GET", ESS, "/ESSMOB/REST/MobileLoginService/MobileVersion/{app}", this::appVersion);
        server.on("POST", ESS, "/ESSMOB/REST/MobileLoginService/MobileAuthenicate", this::login);
        server.on("POST", ESS, "/ESSMOB/REST/MobileLoginService/MobileSSOAuthenicate", this::ssoLogin);
        server.on("POST", "registration.example", "/ESSMOB/MobileRegistrationService/Register", this::register);
        server.on("POST", ESS, "/ESSMOB/REST/MobileResetPassword/ResetPassword", this::resetPassword);
        server.on("POST", ESS, "/ESSMOB/REST/PasswordService/MobileChangePassword", this::changePassword);
        server.on("POST", ESS, "/ESSMOB/REST/PasswordService/ChangePasswordAfterReset", this::changePasswordAfterReset);
    }

    /**
     * The published version of the app named in the path: {"VersionName": "..."} (SplashPresenter
     * compares it with the installed versionName).
     */
    private void appVersion(StubCall call) throws Exception {
        JSONObject app = data.section("apps").optJSONObject(call.param("app"));
        if (app == null) {
            throw StubCall.failure("Unknown application");
        }
        JSONObject answer = new JSONObject();
        answer.put("VersionName", app.optString("VersionName"));
        call.answer(answer);
    }

    /**
     * Body {mobileId, mobPassword (both encoded), deviceToken, typeOfDevice}.
     */
    private void login(StubCall call) throws Exception {
        JSONObject body = call.json();
        String mobileId = decrypt(text(body, "mobileId"));
        String password = decrypt(text(body, "mobPassword"));
        JSONObject employee = data.employeeWhere("mobileId", mobileId);
        if (employee == null || password == null || employee.optString("password").isEmpty()
                || !employee.optString("password").equals(password)) {
            throw StubCall.authFailure(WRONG_CREDENTIALS);
        }
        call.answer(loginAnswer(employee, body, "1"));
    }

    /**
     * Body {mobileId (the SSO id), hrisCorpCode, deviceToken, typeOfDevice, optional apptye_c},
     * all plain.
     */
    private void ssoLogin(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = data.employeeWhere("ssoId", text(body, "mobileId"));
        if (employee == null
                || !data.company(employee).optString("corporationCode").equalsIgnoreCase(text(body, "hrisCorpCode"))) {
            throw StubCall.authFailure(WRONG_CREDENTIALS);
        }
        call.answer(loginAnswer(employee, body, "2"));
    }

    /**
     * Opens the session and builds the answer from the employee and the company it belongs to.
     */
    private JSONObject loginAnswer(JSONObject employee, JSONObject body, String loginType) throws Exception {
        StubData.Session session = data.login(employee);
        JSONObject company = data.company(employee);
        employee.put("deviceToken", text(body, "deviceToken"));

        JSONObject answer = StubCall.success("Login successful");
        answer.put("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        answer.put("forcePassword", employee.optBoolean("forcePassword") ? "Y" : "N");
        answer.put("isFooterDisplay", company.optString("isFooterDisplay"));
        answer.put("mobileMenuList", data.isManager(employee) ? "EMP,MGR" : "EMP");
        answer.put("mobileId", employee.optString("mobileId"));
        answer.put("mobPassword", text(body, "mobPassword"));
        answer.put("pin", session.pin);
        answer.put("token", session.token);
        answer.put("emp_id_c", employee.optString("empId"));
        answer.put("company_code_n", company.optString("companyCode"));
        answer.put("group_id_n", company.optString("groupId"));
        answer.put("apptye_c", body.has("apptye_c") ? text(body, "apptye_c") : company.optString("appType"));
        answer.put("user_name_c", employee.optString("name"));
        answer.put("login_type_n", loginType);
        answer.put("global_company_name", company.optString("name"));
        answer.put("empOid", employee.optString("empOid"));
        answer.put("companyOid", company.optString("companyOid"));
        answer.put("nameOfd_b", company.optString("nameOfDb"));
        answer.put("companyCode", company.optString("hcmCompanyCode"));
        answer.put("corporationCode", company.optString("corporationCode"));
        answer.put("loginId", employee.optString("loginId"));
        answer.put("hrisUserId", employee.optString("hrisUserId"));
        answer.put("doj", employee.optString("doj"));
        answer.put("emailID", employee.optString("email"));
        return answer;
    }

    /**
     * Body {mobileID (the user id chosen), MobileNumber, empId, emailId, doj dd/MM/yyyy}. The
     * employee's id, e-mail and date of joining must match; the user id becomes the login id and
     * a temporary password is mailed (kept in the data's "outbox"), to be changed at first login.
     */
    private void register(StubCall call) throws Exception {
        JSONObject body = call.json();
        String userId = text(body, "mobileID");
        JSONObject employee = data.employee(text(body, "empId"));
        if (employee == null) {
            throw StubCall.failure("Employee ID is not valid.");
        }
        if (!employee.optString("email").equalsIgnoreCase(text(body, "emailId"))
                || !employee.optString("doj").equals(text(body, "doj"))) {
            throw StubCall.failure("The details entered do not match our records.");
        }
        if (!employee.optString("mobileId").isEmpty()) {
            throw StubCall.failure("You are already registered. Please login with your User ID.");
        }
        if (userId.isEmpty() || data.employeeWhere("mobileId", userId) != null) {
            throw StubCall.failure("User ID " + userId + " is not available. Please choose another.");
        }
        String password = "Tmp@" + StubData.randomDigits(4);
        employee.put("mobileId", userId);
        employee.put("mobileNumber", text(body, "MobileNumber"));
        employee.put("password", password);
        employee.put("forcePassword", true);

        JSONObject mail = new JSONObject();
        mail.put("to", employee.optString("email"));
        mail.put("subject", "ESS registration");
        mail.put("text", "User ID: " + userId + ", temporary password: " + password);
        data.list("outbox").put(mail);

        call.answer(StubCall.success("Registration successful. Your temporary password has been sent to "
                + employee.optString("email") + "."));
    }

    /**
     * Body {mobileId, emailId, dateOfJoin, dateOfBirth}, plain. When they match the account, a
     * new password may be set through ChangePasswordAfterReset.
     */
    private void resetPassword(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = data.employeeWhere("mobileId", text(body, "mobileId"));
        if (employee == null
                || !employee.optString("email").equalsIgnoreCase(text(body, "emailId"))
                || !employee.optString("doj").equals(text(body, "dateOfJoin"))
                || !employee.optString("dob").equals(text(body, "dateOfBirth"))) {
            throw StubCall.authFailure(RESET_DETAILS_WRONG);
        }
        employee.put("resetPending", true);
        call.answer(StubCall.success("Your details have been verified. Please set a new password."));
    }

    /**
     * Body {mobileNo, oldPassword, newPassword, reenterPassword}, passwords encoded.
     */
    private void changePassword(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = account(body);
        String oldPassword = decrypt(text(body, "oldPassword"));
        if (oldPassword == null || !oldPassword.equals(employee.optString("password"))) {
            throw StubCall.failure("Old password is incorrect.");
        }
        String newPassword = newPassword(body);
        if (newPassword.equals(oldPassword)) {
            throw StubCall.failure("New password and old password cannot be same.");
        }
        setPassword(call, employee, newPassword);
    }

    /**
     * Body {mobileNo, newPassword, reenterPassword}, passwords encoded. Allowed after a verified
     * reset, or when the server asked for a new password at login.
     */
    private void changePasswordAfterReset(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = account(body);
        if (!employee.optBoolean("resetPending") && !employee.optBoolean("forcePassword")) {
            throw StubCall.failure("No password reset was requested for this User ID.");
        }
        setPassword(call, employee, newPassword(body));
    }

    private JSONObject account(JSONObject body) {
        JSONObject employee = data.employeeWhere("mobileId", text(body, "mobileNo"));
        if (employee == null) {
            throw StubCall.failure("User ID is not valid.");
        }
        return employee;
    }

    private String newPassword(JSONObject body) {
        String newPassword = decrypt(text(body, "newPassword"));
        String reentered = decrypt(text(body, "reenterPassword"));
        if (newPassword == null || newPassword.isEmpty()) {
            throw StubCall.failure("Please enter a new password.");
        }
        if (!newPassword.equals(reentered)) {
            throw StubCall.failure("Your new password and confirm password doesn't match.");
        }
        return newPassword;
    }

    /**
     * The new password holds from now on; the employee's sessions end, the app logs in again.
     */
    private void setPassword(StubCall call, JSONObject employee, String password) throws Exception {
        employee.put("password", password);
        employee.put("forcePassword", false);
        employee.put("resetPending", false);
        data.endSessions(employee.optString("empId"));
        call.answer(StubCall.success(PASSWORD_CHANGED));
    }
}
