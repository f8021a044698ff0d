// Stand-in for the HR server: not part of the app. The attendance area.
package com.norvenex.stub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The self-service attendance area of the stand-in server (hcmapp's dailyAttendance,
 * regularization, approveRejectRegularization and subordinateAttendance services); its data is the
 * "attendance" section of stubs/data.json: the legend of day kinds, the yearly holidays ("dd/MM"),
 * the approvers above each manager, each employee's pattern (keyed by empId: days of the month
 * missed or on leave, the days the employee marked as present) and the regularization requests.
 * <p>
 * A day is worked out from these when asked: marked or regularized (approved) days are present,
 * then holidays and week-ends, then the pattern for past days; today and later days are unmarked
 * until marked. A day of a pending request reads regStatus "pen", of a rejected one "rej". These
 * services carry no session: the employee is named by the body's empOid (or empId, employeeOid)
 * or, for the manager's services, by its loginId, and the corporation code must be the employee's.
 */
public class AttendanceApi extends StubApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd/MM");
    private static final String PRESENT = "presentTab";
    private static final String UNMARKED = "noInformationTab";
    private static final String PENDING = "Pending";
    private static final String APPROVED = "Approved";
    private static final String REJECTED = "Rejected";

    @Override
    protected void routes(StubServer server) {
        server.on("POST", HCMAPP, "/dailyAttendance/maview", this::monthView);
        server.on("POST", HCMAPP, "/dailyAttendance/viewSelfAttendance", this::selfAttendance);
        server.on("POST", HCMAPP, "/dailyAttendance/approvingOfficers", this::approvingOfficers);
        server.on("POST", HCMAPP, "/regularization/viewAttendance", this::ownRequests);
        server.on("POST", HCMAPP, "/regularization/createAttendance", this::createRequest);
        server.on("POST", HCMAPP, "/approveRejectRegularization/view", this::pendingForOfficer);
        server.on("POST", HCMAPP, "/approveRejectRegularization/{action}", this::decide);
        server.on("POST", HCMAPP, "/subordinateAttendance/viewSubordinates", this::subordinates);
        server.on("POST", HCMAPP, "/subordinateAttendance/viewAttendanceDetails", this::subordinateMonth);
    }

    // ---- the employee's own attendance ----

    /**
     * Body {empId (the employee's oid), corporationCode, companyCode, nameOfd_b, companyOid,
     * loginId, empNo}: the current month. With markAttendace and submitFlag "Y" today is marked
     * as present first (once a day; a second mark is refused, the month still sent).
     */
    private void monthView(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeByOid(body, "empId");
        LocalDate today = LocalDate.now();
        JSONObject marked = pattern(employee).getJSONObject("marked");
        JSONObject answer = ok();
        if ("Y".equalsIgnoreCase(text(body, "markAttendace")) && "Y".equalsIgnoreCase(text(body, "submitFlag"))) {
            if (marked.has(DATE.format(today))) {
                // Refused, still with the month: the submit parser reads it in every answer.
                answer = StubCall.failure("Attendance is already marked for today.").answer;
            } else {
                marked.put(DATE.format(today), PRESENT);
            }
        }
        JSONObject month = new JSONObject();
        month.put("attendaceFlag", marked.has(DATE.format(today)));
        month.put("currentDate", DATE.format(today));
        month.put("dailyAttendanceMap", days(employee, YearMonth.from(today)));
        month.put("legandColorCodeMap", section().getJSONObject("legend"));
        answer.put("payFront", payFront());
        answer.put("dailyAttendance", month);
        call.answer(answer);
    }

    /**
     * Body {empOid, corporationCode, companyCode, nameOfd_b, companyOid, selectedMonth (1-12),
     * selectedYear}: that month.
     */
    private void selfAttendance(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeByOid(body, "empOid");
        YearMonth month = month(body);
        JSONObject view = new JSONObject();
        view.put("numberOfDays", String.valueOf(month.lengthOfMonth()));
        view.put("attendanceMap", days(employee, month));
        view.put("legandColorCodeMap", section().getJSONObject("legend"));
        JSONObject answer = ok();
        answer.put("payFront", payFront());
        answer.put("viewSelfAttendance", view);
        call.answer(answer);
    }

    /**
     * Body {employeeOid, corporationCode, companyCode, nameOfd_b}: the manager, then the approvers
     * above the managers, three names at most ("" where there is none).
     */
    private void approvingOfficers(StubCall call) throws Exception {
        JSONObject employee = employeeByOid(call.json(), "employeeOid");
        List<String> officers = new ArrayList<>();
        JSONObject manager = data.manager(employee);
        if (manager != null) {
            officers.add(manager.optString("name"));
        }
        JSONArray upper = section().getJSONArray("upperApprovers");
        for (int i = 0; i < upper.length(); i++) {
            officers.add(upper.getString(i));
        }
        JSONObject answer = ok();
        for (int i = 0; i < 3; i++) {
            answer.put("approvingOfficer" + (i + 1) + "Name", i < officers.size() ? officers.get(i) : "");
        }
        call.answer(answer);
    }

    // ---- regularization requests ----

    /**
     * Body {employeeOid, corporationCode, companyCode, nameOfd_b, hfilterByStatusType "PEN" | "APP"
     * | "REJ" | "" for all}: the employee's requests, newest first. With none the list is left
     * out, which the app shows as no data.
     */
    private void ownRequests(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeByOid(body, "employeeOid");
        String filter = text(body, "hfilterByStatusType");
        JSONArray list = new JSONArray();
        JSONArray requests = requests();
        for (int i = requests.length() - 1; i >= 0; i--) {
            JSONObject request = requests.getJSONObject(i);
            if (request.optString("empId").equals(employee.optString("empId"))
                    && (filter.isEmpty() || request.optString("status").regionMatches(true, 0, filter, 0, 3))) {
                YearMonth month = YearMonth.of(request.getInt("year"), request.getInt("month"));
                JSONObject item = new JSONObject();
                item.put("userInput", userInput(request));
                item.put("month", month.getMonth().getDisplayName(TextStyle.FULL, Locale.US));
                item.put("year", String.valueOf(month.getYear()));
                item.put("createdOn", request.optString("createdOn"));
                item.put("modifiedOn", request.optString("modifiedOn"));
                item.put("remarks", request.optString("remarks"));
                item.put("requestStatus", request.optString("status"));
                list.put(item);
            }
        }
        JSONObject answer = ok();
        if (list.length() > 0) {
            answer.put("attenSumEmpDetails", list);
        }
        call.answer(answer);
    }

    /**
     * Body {empOid, corporationCode, companyCode, nameOfd_b, companyOid, loginId, remarksForCURR,
     * submitAll, attendanceForCURR "3,7,12"}: one request for the days of the current month that
     * can be regularized (earlier days not marked, on no holiday or week-end and in no other
     * request); each other day is named in attendanceDatesErrors.
     */
    private void createRequest(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeByOid(body, "empOid");
        String remarks = text(body, "remarksForCURR");
        if (remarks.isEmpty()) {
            throw StubCall.failure("Please add remarks");
        }
        String dayList = text(body, "attendanceForCURR");
        if (dayList.isEmpty()) {
            throw StubCall.failure("Select dates to regularize.");
        }
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today);
        TreeSet<Integer> accepted = new TreeSet<>();
        JSONArray errors = new JSONArray();
        for (String part : dayList.split(",")) {
            int day;
            try {
                day = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw StubCall.failure("Invalid date " + part.trim() + ".");
            }
            if (day < 1 || day > month.lengthOfMonth()) {
                throw StubCall.failure("Invalid date " + day + ".");
            }
            LocalDate date = month.atDay(day);
            String reason = null;
            if (!date.isBefore(today)) {
                reason = "Regularization can be applied only for past dates: " + DATE.format(date) + ".";
            } else if (requestOn(employee, date, PENDING) != null) {
                reason = "Regularization is already applied for " + DATE.format(date) + ".";
            } else if (!UNMARKED.equals(value(employee, date))) {
                reason = "Attendance for " + DATE.format(date) + " does not need regularization.";
            }
            if (reason != null) {
                errors.put(reason);
            } else {
                accepted.add(day);
            }
        }
        if (!accepted.isEmpty()) {
            JSONObject section = section();
            int oid = section.getInt("nextRequestOid");
            section.put("nextRequestOid", oid + 1);
            JSONObject request = new JSONObject();
            request.put("oid", String.valueOf(oid));
            request.put("empId", employee.optString("empId"));
            request.put("year", month.getYear());
            request.put("month", month.getMonthValue());
            request.put("days", new JSONArray(accepted));
            request.put("remarks", remarks);
            request.put("status", PENDING);
            request.put("createdOn", DATE.format(today));
            request.put("modifiedOn", DATE.format(today));
            requests().put(request);
        }
        JSONObject answer = ok();
        answer.put("attendanceDatesErrors", errors);
        call.answer(answer);
    }

    // ---- the manager ----

    /**
     * Body {corporationCode, loginId, approvingOfficerOid, companyOid}: the pending requests of
     * the employees the officer manages, oldest first.
     */
    private void pendingForOfficer(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject officer = manager(body);
        if (!officer.optString("empOid").equals(text(body, "approvingOfficerOid"))) {
            throw StubCall.failure("Approving officer not found.");
        }
        JSONArray list = new JSONArray();
        JSONArray requests = requests();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            JSONObject employee = data.employee(request.optString("empId"));
            if (PENDING.equals(request.optString("status")) && managedBy(employee, officer)) {
                JSONObject item = new JSONObject();
                item.put("attnregReqOid", request.optString("oid"));
                item.put("empOid", employee.optString("empOid"));
                item.put("name", employee.optString("name"));
                item.put("appliedFor", userInput(request) + " "
                        + YearMonth.of(request.getInt("year"), request.getInt("month")).getMonth()
                        .getDisplayName(TextStyle.FULL, Locale.US) + " " + request.getInt("year"));
                item.put("remarks", request.optString("remarks"));
                list.put(item);
            }
        }
        JSONObject answer = ok();
        answer.put("regularizationRequests", list);
        call.answer(answer);
    }

    /**
     * /approve or /reject, body {corporationCode, loginId, attnregReqOidList}: every request named
     * must be pending and wait on the caller; all of them are then decided together.
     */
    private void decide(StubCall call) throws Exception {
        String action = call.param("action").toLowerCase(Locale.US);
        if (!action.equals("approve") && !action.equals("reject")) {
            throw StubCall.failure("No such service");
        }
        JSONObject body = call.json();
        JSONObject officer = manager(body);
        JSONArray oids = body.optJSONArray("attnregReqOidList");
        if (oids == null || oids.length() == 0) {
            throw StubCall.failure("No request application pending");
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < oids.length(); i++) {
            JSONObject request = request(oids.optString(i));
            if (request == null || !PENDING.equals(request.optString("status"))) {
                throw StubCall.failure("The request " + oids.optString(i) + " is not pending.");
            }
            if (!managedBy(data.employee(request.optString("empId")), officer)) {
                throw StubCall.failure("You are not the approving officer of this request.");
            }
            chosen.add(request);
        }
        boolean approve = action.equals("approve");
        for (JSONObject request : chosen) {
            request.put("status", approve ? APPROVED : REJECTED);
            request.put("modifiedOn", DATE.format(LocalDate.now()));
        }
        JSONObject answer = ok();
        answer.put("status", (chosen.size() == 1 ? "Regularization request " : chosen.size() + " regularization requests ")
                + (approve ? "approved" : "rejected") + " successfully.");
        call.answer(answer);
    }

    /**
     * Body {dbengineName, corporationCode, loginId, companyOid, companyCode}: the caller's
     * subordinates {empOid, userId (employee id), name}.
     */
    private void subordinates(StubCall call) throws Exception {
        JSONObject manager = manager(call.json());
        JSONArray list = new JSONArray();
        for (JSONObject subordinate : data.subordinates(manager)) {
            JSONObject item = new JSONObject();
            item.put("empOid", subordinate.optString("empOid"));
            item.put("userId", subordinate.optString("empId"));
            item.put("name", subordinate.optString("name"));
            list.put(item);
        }
        JSONObject answer = ok();
        answer.put("subordinateList", list);
        call.answer(answer);
    }

    /**
     * Body {corporationCode, empOid (the subordinate), companyOid, companyCode, optional selectedMonth
     * and selectedYear (the current month without them)}; from the approval detail also loginId
     * (the manager, who must be the subordinate's) and attnregReqOid.
     */
    private void subordinateMonth(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeByOid(body, "empOid");
        if (body.has("loginId") && !managedBy(employee, manager(body))) {
            throw StubCall.failure("You can view only the attendance of your subordinates.");
        }
        YearMonth month = body.has("selectedMonth") || body.has("selectedYear") ? month(body) : YearMonth.now();
        JSONObject info = new JSONObject();
        info.put("NAME", employee.optString("name"));
        info.put("EMP_NO", employee.optString("empId"));
        info.put("DEPARTMENT", section().getJSONObject("departmentCodes").optString(employee.optString("department")));
        info.put("DESCRIPTION", employee.optString("department"));
        JSONObject answer = ok();
        answer.put("yearToDisplay", String.valueOf(month.getYear()));
        answer.put("monthToDisplay", String.valueOf(month.getMonthValue()));
        answer.put("attendaceMap", days(employee, month));
        answer.put("personalInfoMap", info);
        call.answer(answer);
    }

    // ---- days ----

    /** The month's days [{id (day of month), value, regStatus}]. */
    private JSONArray days(JSONObject employee, YearMonth month) throws Exception {
        JSONArray days = new JSONArray();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            JSONObject item = new JSONObject();
            item.put("id", String.valueOf(day));
            item.put("value", value(employee, date));
            item.put("regStatus", requestOn(employee, date, PENDING) != null ? "pen"
                    : requestOn(employee, date, REJECTED) != null ? "rej" : "");
            days.put(item);
        }
        return days;
    }

    /** The legend key of the employee's day. */
    private String value(JSONObject employee, LocalDate date) throws Exception {
        JSONObject pattern = pattern(employee);
        if (pattern.getJSONObject("marked").has(DATE.format(date)) || requestOn(employee, date, APPROVED) != null) {
            return PRESENT;
        }
        JSONArray holidays = section().getJSONArray("holidays");
        for (int i = 0; i < holidays.length(); i++) {
            if (holidays.getJSONObject(i).optString("date").equals(DAY_MONTH.format(date))) {
                return "holidayTab";
            }
        }
        if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return "weekEndTab";
        }
        if (!date.isBefore(LocalDate.now()) || contains(pattern.getJSONArray("missedDays"), date.getDayOfMonth())) {
            return UNMARKED;
        }
        if (contains(pattern.getJSONArray("leaveDays"), date.getDayOfMonth())) {
            return "leaveTab";
        }
        return PRESENT;
    }

    /** The employee's request with this status that covers the day, or null. */
    private JSONObject requestOn(JSONObject employee, LocalDate date, String status) throws Exception {
        JSONArray requests = requests();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if (request.optString("empId").equals(employee.optString("empId"))
                    && status.equals(request.optString("status"))
                    && request.getInt("year") == date.getYear() && request.getInt("month") == date.getMonthValue()
                    && contains(request.getJSONArray("days"), date.getDayOfMonth())) {
                return request;
            }
        }
        return null;
    }

    /** The request's days as the app reads them: "3,5-7" (runs of three or more days joined). */
    private static String userInput(JSONObject request) throws Exception {
        JSONArray days = request.getJSONArray("days");
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < days.length()) {
            int j = i;
            while (j + 1 < days.length() && days.getInt(j + 1) == days.getInt(j) + 1) {
                j++;
            }
            if (text.length() > 0) {
                text.append(',');
            }
            if (j - i >= 2) {
                text.append(days.getInt(i)).append('-').append(days.getInt(j));
                i = j + 1;
            } else {
                text.append(days.getInt(i));
                i++;
            }
        }
        return text.toString();
    }

    // ---- helpers ----

    private JSONObject section() {
        return data.section("attendance");
    }

    private JSONArray requests() throws Exception {
        return section().getJSONArray("requests");
    }

    private JSONObject request(String oid) throws Exception {
        JSONArray requests = requests();
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).optString("oid").equals(oid)) {
                return requests.getJSONObject(i);
            }
        }
        return null;
    }

    /** The employee's pattern in the section, created empty when the data has none. */
    private JSONObject pattern(JSONObject employee) throws Exception {
        JSONObject patterns = section().getJSONObject("employees");
        JSONObject pattern = patterns.optJSONObject(employee.optString("empId"));
        if (pattern == null) {
            pattern = new JSONObject();
            patterns.put(employee.optString("empId"), pattern);
        }
        for (String list : new String[] {"missedDays", "leaveDays"}) {
            if (!pattern.has(list)) {
                pattern.put(list, new JSONArray());
            }
        }
        if (!pattern.has("marked")) {
            pattern.put("marked", new JSONObject());
        }
        return pattern;
    }

    private String payFront() {
        return section().optBoolean("payFront") ? "Y" : "N";
    }

    /** The employee whose oid is the body's field, of the body's corporation. */
    private JSONObject employeeByOid(JSONObject body, String field) {
        JSONObject employee = data.employeeWhere("empOid", text(body, field));
        if (employee == null) {
            throw StubCall.failure("Employee not found");
        }
        checkCorporation(employee, body);
        return employee;
    }

    /** The caller of a manager's service: the employee with the body's loginId. */
    private JSONObject manager(JSONObject body) {
        JSONObject employee = data.employeeWhere("loginId", text(body, "loginId"));
        if (employee == null) {
            throw StubCall.failure("Employee not found");
        }
        checkCorporation(employee, body);
        return employee;
    }

    private void checkCorporation(JSONObject employee, JSONObject body) {
        if (!data.company(employee).optString("corporationCode").equalsIgnoreCase(text(body, "corporationCode"))) {
            throw StubCall.failure("Invalid corporation code");
        }
    }

    private boolean managedBy(JSONObject employee, JSONObject manager) {
        JSONObject actual = employee == null ? null : data.manager(employee);
        return actual != null && actual.optString("empId").equals(manager.optString("empId"));
    }

    /** selectedMonth (1-12) and selectedYear, as numbers or text. */
    private static YearMonth month(JSONObject body) {
        try {
            int month = Integer.parseInt(text(body, "selectedMonth"));
            int year = Integer.parseInt(text(body, "selectedYear"));
            if (month >= 1 && month <= 12 && year >= 1900 && year <= 9999) {
                return YearMonth.of(year, month);
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw StubCall.failure("Please select a valid month.");
    }

    private static boolean contains(JSONArray numbers, int number) {
        for (int i = 0; i < numbers.length(); i++) {
            if (numbers.optInt(i) == number) {
                return true;
            }
        }
        return false;
    }

    /** A success answer with the common fields every parser reads. */
    private static JSONObject ok() throws Exception {
        JSONObject answer = StubCall.success("");
        answer.put("HeaderMessage", "");
        answer.put("AuthenticationStatus", "");
        return answer;
    }
}
