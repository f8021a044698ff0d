// Stand-in for the HR server: not part of the app. The time and attendance area.
package com.norvenex.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The time and attendance area of the stand-in server; its data is the "time" section of
 * stubs/data.json: shift types, yearly holidays ("dd/MM"), each employee's schedule (shift, rest
 * days and a cycle of punches, one per day of the month, "HHmm-HHmm" with a side left empty for a
 * missed punch) and the COA and OT requests with their status (Pending, Approved, Rejected).
 * <p>
 * The daily rows are worked out from the schedule for the dates asked; an approved COA puts its
 * times on its day. The HCM services carry no session: the caller is the employee whose HRIS user
 * id is the body's loginId (and whose company has the body's corpCode); a request's approving
 * officer is the manager of the employee who filed it.
 */
public class TimeApi extends StubApi {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd/MM");
    private static final String PENDING = "Pending";
    private static final String APPROVED = "Approved";
    private static final String REJECTED = "Rejected";

    @Override
    protected void routes(StubServer server) {
        server.on("POST", HCMAPP, "/rest/attendanceservice/attendancelist", this::attendanceList);
        server.on("POST", HCMAPP, "/rest/attendanceservice/attendance", this::associates);
        server.on("POST", HCMAPP + ",api.example", "/rest/attendanceservice/myselfattendance", this::myRequests);
        server.on("POST", "hcm.example", "/rest/coaservice/operations/shiftdetails", this::shiftDetails);
        server.on("POST", HCMAPP, "/rest/coaservice/operations/create", this::createCoa);
        server.on("POST", HCMAPP, "/rest/otservice/operations/create", this::createOt);
        server.on("POST", HCMAPP, "/rest/coaprocessservice/approvalList", call -> approvalList(call, false));
        server.on("POST", HCMAPP, "/rest/otprocessservice/approvalList", call -> approvalList(call, true));
        server.on("POST", HCMAPP, "/rest/coaprocessservice/details", call -> details(call, false));
        server.on("POST", HCMAPP, "/rest/otprocessservice/details", call -> details(call, true));
        server.on("POST", HCMAPP, "/rest/coaprocessservice/approveOrReject", call -> approveOrReject(call, false));
        server.on("POST", HCMAPP, "/rest/otprocessservice/approveOrReject", call -> approveOrReject(call, true));
    }

    // ---- reads ----

    /**
     * Body {employeeOid, loginId, startDate, endDate (dd/MM/yyyy), associate, corpCode}: the
     * employee's day rows with the three approving officers. associate true is a manager asking
     * for a subordinate, false the employee for himself.
     */
    private void attendanceList(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject caller = caller(body);
        JSONObject employee = employeeByOid(text(body, "employeeOid"));
        if (body.optBoolean("associate")) {
            if (!sameEmployee(data.manager(employee), caller)) {
                throw StubCall.failure("You are not the approving officer of this employee.");
            }
        } else if (!sameEmployee(employee, caller)) {
            throw StubCall.failure("You can view only your own attendance.");
        }
        LocalDate start = date(text(body, "startDate"));
        LocalDate end = date(text(body, "endDate"));
        if (start == null || end == null || end.isBefore(start)) {
            throw StubCall.failure("Please give a valid date range.");
        }

        JSONArray rows = new JSONArray();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            rows.put(dayRow(employee, day));
        }
        JSONObject empData = new JSONObject();
        empData.put("empName", employee.optString("name"));
        empData.put("empNo", employee.optString("empId"));
        JSONObject associate = new JSONObject();
        associate.put("empAttendance", rows);
        associate.put("empData", new JSONArray().put(empData));

        JSONObject answer = ok();
        List<String> officers = approvingOfficers(employee);
        for (int i = 0; i < 3; i++) {
            answer.put("approvingOfficer" + (i + 1), i < officers.size() ? officers.get(i) : "null");
        }
        answer.put("empAssociateAttendance", new JSONArray().put(associate));
        call.answer(answer);
    }

    /**
     * Body {loginId, companyOid, corpCode}: the caller's subordinates, {"associateNames": [{empNo,
     * name, employeeOid}]}.
     */
    private void associates(StubCall call) throws Exception {
        JSONObject caller = caller(call.json());
        JSONArray names = new JSONArray();
        for (JSONObject subordinate : data.subordinates(caller)) {
            JSONObject item = new JSONObject();
            item.put("empNo", subordinate.optString("empId"));
            item.put("name", subordinate.optString("name"));
            item.put("employeeOid", subordinate.optString("empOid"));
            names.put(item);
        }
        JSONObject answer = ok();
        answer.put("associateNames", names);
        call.answer(answer);
    }

    /**
     * Body {employeeOid, coaStatus, otStatus, csStatus, loginId, companyOid, corpCode}: the
     * employee's own requests whose status the filters take ("PE", "AP", "RE" or "ALL").
     */
    private void myRequests(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject caller = caller(body);
        if (!caller.optString("empOid").equals(text(body, "employeeOid"))) {
            throw StubCall.failure("You can view only your own requests.");
        }
        String empId = caller.optString("empId");
        JSONObject answer = ok();
        answer.put("coaList", ownRequests(requests(false), empId, text(body, "coaStatus"), false));
        answer.put("otList", ownRequests(requests(true), empId, text(body, "otStatus"), true));
        answer.put("csList", new JSONArray());
        call.answer(answer);
    }

    private JSONArray ownRequests(JSONArray requests, String empId, String statusFilter, boolean ot) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if (request.optString("empId").equals(empId) && statusMatches(request, statusFilter)) {
                JSONObject item = requestItem(request, ot);
                item.put("remarks", request.optString("remarks"));
                item.put("currentPendingAO", String.valueOf(PENDING.equals(request.optString("status"))));
                if (ot) {
                    item.put("empoid", item.remove("empOid"));
                    item.put("beforeAfterShift", shiftSide(request));
                    item.put("newRefNo", "");
                    item.put("startEndDateOk", "true");
                    item.put("approvedOTHours", APPROVED.equals(request.optString("status")) ? hours(request) : "");
                }
                list.put(item);
            }
        }
        return list;
    }

    /**
     * Body {employeeOid, corpCode, shiftStartDate}: the employee's shift on that day,
     * {shiftTypeOid, shiftType}; a rest day or holiday has none.
     */
    private void shiftDetails(StubCall call) throws Exception {
        JSONObject body = call.json();
        company(text(body, "corpCode"));
        JSONObject employee = employeeByOid(text(body, "employeeOid"));
        LocalDate day = date(text(body, "shiftStartDate"));
        if (day == null) {
            throw StubCall.failure("Please select a valid date.");
        }
        JSONObject answer = ok();
        String shiftTypeOid = shiftTypeOn(employee, day);
        if (shiftTypeOid == null) {
            answer.put("dispMessage", "No shift is assigned for " + DATE.format(day) + ".");
        } else {
            JSONObject shiftType = section().getJSONObject("shiftTypes").getJSONObject(shiftTypeOid);
            answer.put("shiftTypeOid", shiftTypeOid);
            answer.put("shiftType", shiftType.optString("shiftType") + " " + shiftType.optString("shift"));
        }
        call.answer(answer);
    }

    /**
     * The approving officer's list: a bare array of the requests of the employees he manages,
     * pending ones only for the status "PE", all for "ALL".
     */
    private void approvalList(StubCall call, boolean ot) throws Exception {
        JSONObject body = call.json();
        JSONObject officer = caller(body);
        if (!officer.optString("empOid").equals(text(body, "employeeOid"))) {
            throw StubCall.failure("Approving officer not found.");
        }
        String statusFilter = text(body, ot ? "otStatus" : "coaStatus");
        JSONArray requests = requests(ot);
        JSONArray list = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            JSONObject employee = data.employee(request.optString("empId"));
            if (sameEmployee(data.manager(employee), officer) && statusMatches(request, statusFilter)) {
                JSONObject item = requestItem(request, ot);
                // The officer is the one the request waits on or was decided by.
                item.put("currentPendingAO", "true");
                list.put(item);
            }
        }
        call.answer(list);
    }

    /**
     * Body {coaId | otId, corpCode}: one request as a bare object.
     */
    private void details(StubCall call, boolean ot) throws Exception {
        JSONObject body = call.json();
        company(text(body, "corpCode"));
        JSONObject request = request(ot, text(body, ot ? "otId" : "coaId"));
        if (request == null) {
            throw StubCall.failure("Request not found.");
        }
        JSONObject employee = data.employee(request.optString("empId"));
        JSONObject answer = new JSONObject();
        answer.put("coaId", ot ? "" : request.optString("coaId"));
        answer.put("empOid", employee.optString("empOid"));
        answer.put("empNumber", employee.optString("empId"));
        answer.put("dateFiled", request.optString("dateFiled"));
        answer.put("empName", employee.optString("name"));
        answer.put("startDate", request.optString("startDate"));
        answer.put("startTimeHour", request.optString("startTime").substring(0, 2));
        answer.put("startTimeMinute", request.optString("startTime").substring(2));
        answer.put("endDate", request.optString("endDate"));
        answer.put("endTime", request.optString("endTime"));
        answer.put("refNo", request.optString("refNo"));
        answer.put("remarks", request.optString("remarks"));
        answer.put("comment", request.optString("comment"));
        answer.put("approvedOTHours", ot ? hours(request) : "");
        answer.put("beforeAfterShift", ot ? shiftSide(request) : "");
        call.answer(answer);
    }

    // ---- writes ----

    /**
     * Body {employeeOid, remarks, startDate, startTimeHour/Minute, endTimeHour/Minute,
     * shiftTypeOid, corpCode, ...}: files a COA (a worked day the punches do not show).
     * Answers {error, description, refNo}; a refused one has a refNo starting "Error".
     */
    private void createCoa(StubCall call) throws Exception {
        JSONObject body = call.json();
        company(text(body, "corpCode"));
        JSONObject employee = employeeByOid(text(body, "employeeOid"));
        LocalDate day = date(text(body, "startDate"));
        String startTime = time(text(body, "startTimeHour"), text(body, "startTimeMinute"));
        String endTime = time(text(body, "endTimeHour"), text(body, "endTimeMinute"));
        String refusal = null;
        if (day == null) {
            refusal = "Please select a valid date.";
        } else if (day.isAfter(LocalDate.now())) {
            refusal = "COA cannot be filed for a future date.";
        } else if (startTime == null || endTime == null || endTime.compareTo(startTime) <= 0) {
            refusal = "Out time should be greater than In time.";
        } else if (text(body, "remarks").isEmpty()) {
            refusal = "Please add remarks.";
        } else if (shiftTypeOn(employee, day) == null || !shiftTypeOn(employee, day).equals(text(body, "shiftTypeOid"))) {
            refusal = "No shift is assigned for " + DATE.format(day) + ".";
        } else {
            JSONObject filed = filedOn(requests(false), employee, day);
            if (filed != null) {
                refusal = "A COA request (" + filed.optString("refNo") + ") is already filed for " + DATE.format(day) + ".";
            }
        }
        JSONObject answer = ok();
        if (refusal != null) {
            answer.put("error", "Error");
            answer.put("description", refusal);
            answer.put("refNo", "Error: " + refusal);
            call.answer(answer);
            return;
        }
        JSONObject request = newRequest(false, employee, day, startTime, endTime, text(body, "remarks"));
        request.put("shiftTypeOid", text(body, "shiftTypeOid"));
        answer.put("error", "");
        answer.put("description", "");
        answer.put("refNo", request.optString("refNo"));
        call.answer(answer);
    }

    /**
     * Body {employeeOid, remarks, startDate, endDate, startTimeHour/Minute, endTimeHour/Minute,
     * beforeAfterShift B|A, corpCode, dbengine}: files an OT request. Answers {error, description,
     * refNo}.
     */
    private void createOt(StubCall call) throws Exception {
        JSONObject body = call.json();
        company(text(body, "corpCode"));
        JSONObject employee = employeeByOid(text(body, "employeeOid"));
        LocalDate day = date(text(body, "startDate"));
        String startTime = time(text(body, "startTimeHour"), text(body, "startTimeMinute"));
        String endTime = time(text(body, "endTimeHour"), text(body, "endTimeMinute"));
        String refusal = null;
        if (day == null || !text(body, "startDate").equals(text(body, "endDate"))) {
            refusal = "Please select a valid date.";
        } else if (startTime == null || endTime == null || startTime.equals(endTime)) {
            refusal = "Please give valid OT start and end times.";
        } else if (text(body, "remarks").isEmpty()) {
            refusal = "Please add remarks.";
        } else {
            JSONObject filed = filedOn(requests(true), employee, day);
            if (filed != null) {
                refusal = "An OT request (" + filed.optString("refNo") + ") is already filed for " + DATE.format(day) + ".";
            }
        }
        JSONObject answer = ok();
        if (refusal != null) {
            answer.put("error", "Error");
            answer.put("description", refusal);
            answer.put("refNo", "");
            call.answer(answer);
            return;
        }
        JSONObject request = newRequest(true, employee, day, startTime, endTime, text(body, "remarks"));
        request.put("beforeAfterShift", "B".equalsIgnoreCase(text(body, "beforeAfterShift")) ? "B" : "A");
        answer.put("error", "");
        answer.put("description", "");
        answer.put("refNo", request.optString("refNo"));
        call.answer(answer);
    }

    /**
     * Body {"cOAs" | "oTs": [{status A|R, refNo, startDate, endDate, coaId | otId}], corpCode}.
     * Each request takes the new status unless it already has it; the answer lists the reference
     * numbers approved and rejected, or a description when nothing could be done.
     */
    private void approveOrReject(StubCall call, boolean ot) throws Exception {
        JSONObject body = call.json();
        company(text(body, "corpCode"));
        JSONArray items = body.optJSONArray(ot ? "oTs" : "cOAs");
        if (items == null || items.length() == 0) {
            throw StubCall.failure("No request selected.");
        }
        JSONArray approved = new JSONArray();
        JSONArray rejected = new JSONArray();
        String description = "";
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject request = request(ot, text(item, ot ? "otId" : "coaId"));
            String action = text(item, "status");
            if (request == null || !request.optString("refNo").equals(text(item, "refNo"))) {
                description = "Request " + text(item, "refNo") + " not found.";
            } else if (!action.equalsIgnoreCase("A") && !action.equalsIgnoreCase("R")) {
                description = "Invalid status " + action + ".";
            } else {
                String status = action.equalsIgnoreCase("A") ? APPROVED : REJECTED;
                if (!status.equals(request.optString("status"))) {
                    request.put("status", status);
                    (status.equals(APPROVED) ? approved : rejected).put(request.optString("refNo"));
                }
            }
        }
        if (description.isEmpty() && approved.length() == 0 && rejected.length() == 0) {
            description = "The request is already " + (text(items.getJSONObject(0), "status").equalsIgnoreCase("A")
                    ? "approved." : "rejected.");
        }
        JSONObject answer = ok();
        answer.put("error", description.isEmpty() ? "" : "Error");
        answer.put("description", description);
        answer.put("data", "");
        answer.put("approvedCOANumbers", ot ? new JSONArray() : approved);
        answer.put("rejectedCOANumbers", ot ? new JSONArray() : rejected);
        answer.put("approvedOTNumbers", ot ? approved : new JSONArray());
        answer.put("rejectedOTNumbers", ot ? rejected : new JSONArray());
        call.answer(answer);
    }

    // ---- the data ----

    private JSONObject section() {
        return data.section("time");
    }

    private JSONArray requests(boolean ot) {
        JSONArray list = section().optJSONArray(ot ? "otRequests" : "coaRequests");
        if (list == null) {
            list = new JSONArray();
            StubData.put(section(), ot ? "otRequests" : "coaRequests", list);
        }
        return list;
    }

    private JSONObject request(boolean ot, String id) {
        JSONArray requests = requests(ot);
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.optJSONObject(i);
            if (request.optString(ot ? "otId" : "coaId").equals(id)) {
                return request;
            }
        }
        return null;
    }

    /** The employee's pending or approved request of the list on that day, or null. */
    private JSONObject filedOn(JSONArray requests, JSONObject employee, LocalDate day) {
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.optJSONObject(i);
            if (request.optString("empId").equals(employee.optString("empId"))
                    && day.equals(date(request.optString("startDate")))
                    && !REJECTED.equals(request.optString("status"))) {
                return request;
            }
        }
        return null;
    }

    /** Adds a pending request with the next id and reference number. */
    private JSONObject newRequest(boolean ot, JSONObject employee, LocalDate day, String startTime, String endTime,
                                  String remarks) throws Exception {
        JSONArray requests = requests(ot);
        int last = ot ? 4000 : 3000;
        for (int i = 0; i < requests.length(); i++) {
            last = Math.max(last, Integer.parseInt(requests.getJSONObject(i).optString(ot ? "otId" : "coaId")));
        }
        String id = String.valueOf(last + 1);
        JSONObject request = new JSONObject();
        request.put(ot ? "otId" : "coaId", id);
        request.put("refNo", (ot ? "OT-" : "COA-") + id);
        request.put("empId", employee.optString("empId"));
        request.put("dateFiled", DATE.format(LocalDate.now()));
        request.put("startDate", DATE.format(day));
        request.put("startTime", startTime);
        request.put("endDate", DATE.format(day));
        request.put("endTime", endTime);
        request.put("remarks", remarks);
        request.put("status", PENDING);
        request.put("comment", "");
        requests.put(request);
        return request;
    }

    /**
     * The fields both the employee's and the officer's lists show for a request.
     */
    private JSONObject requestItem(JSONObject request, boolean ot) throws Exception {
        JSONObject employee = data.employee(request.optString("empId"));
        JSONObject manager = data.manager(employee);
        JSONObject item = new JSONObject();
        item.put(ot ? "otId" : "coaId", request.optString(ot ? "otId" : "coaId"));
        item.put("empOid", employee.optString("empOid"));
        item.put("dateFiled", request.optString("dateFiled"));
        item.put("empName", employee.optString("name"));
        item.put("startDate", request.optString("startDate"));
        item.put("startTime", request.optString("startTime"));
        item.put("endDate", request.optString("endDate"));
        item.put("endTime", request.optString("endTime"));
        item.put("status", request.optString("status"));
        item.put("approvingOfficer1Oid", manager == null ? "" : manager.optString("empOid"));
        item.put("statusDescription", statusDescription(request, manager));
        item.put("refNo", request.optString("refNo"));
        return item;
    }

    private static String statusDescription(JSONObject request, JSONObject manager) {
        String officer = manager == null ? "Approving Officer" : manager.optString("name");
        String status = request.optString("status");
        if (APPROVED.equals(status)) {
            return "Approved by " + officer;
        }
        if (REJECTED.equals(status)) {
            return "Rejected by " + officer;
        }
        return "Pending with " + officer;
    }

    /** "PE", "AP", "RE" match the status by its first two letters; "ALL" (or nothing) any. */
    private static boolean statusMatches(JSONObject request, String filter) {
        if (filter.isEmpty() || filter.equalsIgnoreCase("ALL")) {
            return true;
        }
        return request.optString("status").regionMatches(true, 0, filter, 0, 2);
    }

    private static String shiftSide(JSONObject request) {
        return "B".equals(request.optString("beforeAfterShift")) ? "Before Shift" : "After Shift";
    }

    /** The request's hours from start to end time, "2.50". */
    private static String hours(JSONObject request) {
        return String.format(Locale.US, "%.2f",
                minutes(request.optString("startTime"), request.optString("endTime")) / 60.0);
    }

    /**
     * One day's row of the employee: {workDate "dd/MM/yyyy EEE", dayType, shift, timeInOut,
     * calculatedTime}. Days before today carry the punches of the schedule, an approved COA's
     * times instead of them.
     */
    private JSONObject dayRow(JSONObject employee, LocalDate day) throws Exception {
        JSONObject schedule = schedule(employee);
        JSONObject coa = decidedOn(requests(false), employee, day);
        JSONObject ot = decidedOn(requests(true), employee, day);
        String shiftTypeOid = shiftTypeOn(employee, day);
        String dayType;
        if (holiday(day) != null) {
            dayType = "Legal Holiday";
        } else if (shiftTypeOid == null) {
            dayType = "Rest Day";
        } else if (coa != null) {
            dayType = "COA";
        } else if (ot != null) {
            dayType = "OT";
        } else {
            dayType = "Regular Day";
        }
        String timeInOut = "";
        if (coa != null) {
            timeInOut = coa.optString("startTime") + "-" + coa.optString("endTime");
        } else if (shiftTypeOid != null && day.isBefore(LocalDate.now())) {
            JSONArray punches = schedule.optJSONArray("punches");
            if (punches != null && punches.length() > 0) {
                timeInOut = punches.optString((day.getDayOfMonth() - 1) % punches.length());
            }
        }
        String[] inOut = timeInOut.split("-", -1);
        int worked = inOut.length == 2 ? minutes(inOut[0], inOut[1]) : 0;

        JSONObject row = new JSONObject();
        row.put("workDate", DATE.format(day) + " " + day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US));
        row.put("dayType", dayType);
        row.put("shift", shiftTypeOid == null ? ""
                : section().getJSONObject("shiftTypes").getJSONObject(shiftTypeOid).optString("shift"));
        row.put("timeInOut", timeInOut);
        row.put("calculatedTime", worked > 0 ? String.format(Locale.US, "%.2f", worked / 60.0) : "0");
        return row;
    }

    /** The employee's approved request of the list on that day, or null. */
    private JSONObject decidedOn(JSONArray requests, JSONObject employee, LocalDate day) {
        JSONObject filed = filedOn(requests, employee, day);
        return filed != null && APPROVED.equals(filed.optString("status")) ? filed : null;
    }

    private JSONObject schedule(JSONObject employee) {
        JSONObject schedules = section().optJSONObject("schedules");
        JSONObject schedule = schedules == null ? null : schedules.optJSONObject(employee.optString("empId"));
        return schedule == null ? new JSONObject() : schedule;
    }

    /** The shift type the employee works on that day; null on a rest day or holiday. */
    private String shiftTypeOn(JSONObject employee, LocalDate day) {
        JSONObject schedule = schedule(employee);
        JSONArray restDays = schedule.optJSONArray("restDays");
        String weekDay = day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
        for (int i = 0; restDays != null && i < restDays.length(); i++) {
            if (restDays.optString(i).equalsIgnoreCase(weekDay)) {
                return null;
            }
        }
        String shiftTypeOid = schedule.optString("shiftTypeOid");
        return holiday(day) != null || shiftTypeOid.isEmpty() ? null : shiftTypeOid;
    }

    private String holiday(LocalDate day) {
        JSONObject holidays = section().optJSONObject("holidays");
        return holidays == null || !holidays.has(DAY_MONTH.format(day)) ? null : holidays.optString(DAY_MONTH.format(day));
    }

    /** The employee's approving officers: the manager, then the manager's manager. */
    private List<String> approvingOfficers(JSONObject employee) {
        List<String> officers = new ArrayList<>();
        for (JSONObject officer = data.manager(employee); officer != null && officers.size() < 3;
             officer = data.manager(officer)) {
            officers.add(officer.optString("name"));
        }
        return officers;
    }

    /** The employee whose HRIS user id is the body's loginId, in the company of its corpCode. */
    private JSONObject caller(JSONObject body) {
        JSONObject caller = data.employeeWhere("hrisUserId", text(body, "loginId"));
        if (caller == null) {
            throw StubCall.failure("Invalid login.");
        }
        if (!data.company(caller).optString("corporationCode").equalsIgnoreCase(text(body, "corpCode"))) {
            throw StubCall.failure("Invalid corporation code.");
        }
        return caller;
    }

    private JSONObject company(String corpCode) {
        JSONArray companies = data.list("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.optJSONObject(i);
            if (!corpCode.isEmpty() && company.optString("corporationCode").equalsIgnoreCase(corpCode)) {
                return company;
            }
        }
        throw StubCall.failure("Invalid corporation code.");
    }

    private JSONObject employeeByOid(String empOid) {
        JSONObject employee = data.employeeWhere("empOid", empOid);
        if (employee == null) {
            throw StubCall.failure("Employee not found");
        }
        return employee;
    }

    private static boolean sameEmployee(JSONObject a, JSONObject b) {
        return a != null && b != null && a.optString("empId").equals(b.optString("empId"));
    }

    private static JSONObject ok() throws Exception {
        JSONObject answer = StubCall.success("");
        answer.put("HeaderMessage", "");
        answer.put("AuthenticationStatus", "");
        return answer;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "HHmm" from an hour and a minute, or null when they are not a time of day. */
    private static String time(String hour, String minute) {
        try {
            int h = Integer.parseInt(hour);
            int m = Integer.parseInt(minute);
            return h < 0 || h > 23 || m < 0 || m > 59 ? null : String.format(Locale.US, "%02d%02d", h, m);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Minutes from one "HHmm" to another; 0 when either is missing. */
    private static int minutes(String from, String to) {
        if (from.length() != 4 || to.length() != 4) {
            return 0;
        }
        int start = Integer.parseInt(from.substring(0, 2)) * 60 + Integer.parseInt(from.substring(2));
        int end = Integer.parseInt(to.substring(0, 2)) * 60 + Integer.parseInt(to.substring(2));
        return end - start;
    }
}
