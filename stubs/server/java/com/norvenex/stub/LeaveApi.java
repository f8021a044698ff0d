// Stand-in for the HR server: not part of the app. The leave area.
package com.norvenex.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The leave area of the stand-in server; its data is the "leave" section of stubs/data.json:
 * <ul>
 * <li>"leaveTypes": [{leaveTypeOid, leaveTypeCode, leaveTypeDesc, leaveGroup (the code Utils maps
 * to icons: ANNUAL, MEDICAL, OTHER ...), fullHalfDayIndicator ("H" half days allowed, "F" full
 * days only)}].</li>
 * <li>"balances": {empId: [{leaveTypeOid, entitlement, earned, bf1, bf2, inLieu, purchaseLeave}]}:
 * the opening figures of the leave types an employee may take. "taken" (days of APP applications),
 * "applied" (days of PEN applications) and balance = earned + bf1 + bf2 + inLieu + purchaseLeave
 * - taken - applied are worked out from the applications (see balanceRow).</li>
 * <li>"publicHolidays": [{date "MM-dd", desc}]: the company's holidays, the same dates every
 * year; they and Saturdays and Sundays are not counted in a leave's duration.</li>
 * <li>"applications": [{empLeaveApplicationOid, empId (the applicant), leaveTypeOid, appliedDate,
 * periodFromDate, periodToDate (yyyy-MM-dd), halfDayIndicator ("0" full day, "1"/"2" first or
 * second half of the first day), duration (days, a number), leaveStatusType (PEN pending, APP
 * approved, REJ rejected, CAN cancelled by the applicant), remarks (the applicant's reason),
 * contactAddress1, contactPhone1, approvingOfficer1 (empId of the officer who decides),
 * notifyOfficerName, medicalCertification (Y/N), appliedChannelType, actionBy (empId of who
 * approved, rejected or cancelled), approverRemarks, cancelRemarks}].</li>
 * </ul>
 * The approving officers of an employee are its manager, the manager's manager and the one above
 * (employees' managerId). The app names employees by empOid in these calls; there is no session
 * in them, the company fields of the body must match the employee's company. Refusals answer 422
 * with {"error", "validationErrors": [...]}, which the leave screens show.
 */
public class LeaveApi extends StubApi {

    static final String APPROVAL_DONE = "Leave Approval/Rejection Operation is done successfully and the applicant will be notified to his/her email address";
    private static final String PLACEHOLDER_DATE = "DD/MM/YY";

    /**
     * A refused request: answered with status 422 and the messages.
     */
    private static class Invalid extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Invalid(String message) {
            super(message);
        }
    }

    @Override
    protected void routes(StubServer server) {
        server.on("POST", "api.example", "/leaves/getApproveNotifyOfficers", checked(this::typesAndOfficers));
        server.on("POST", "api.example", "/leaves/leaveDuration", checked(this::duration));
        server.on("POST", "api.example", "/leaves/applyLeave", checked(this::apply));
        server.on("POST", "api.example", "/leaveCalendar/publicHolidayList", checked(this::holidays));
        server.on("POST", "hr.example", "/leaves/leaveSummaryForMobile", checked(this::summary));
        server.on("POST", "hcm.example", "/leaves/cancelLeaveForMobile", checked(this::cancel));
        server.on("POST", "hcm-portal.example", "/leaves/leaveApplicationsForAssociates", checked(this::associatesApplications));
        server.on("POST", "api.hr-portal.example", "/leaves/lvAppAssociatesForMobile", checked(this::associatesSummary));
        server.on("POST", "hcm-portal.example, hcmapp.example, ess.example", "/leaves/leaveApprovalOrReject", checked(this::approveOrReject));
    }

    private StubServer.Handler checked(StubServer.Handler handler) {
        return call -> {
            try {
                handler.handle(call);
            } catch (Invalid invalid) {
                JSONObject answer = new JSONObject();
                answer.put("error", "Unprocessable Entity");
                answer.put("validationErrors", new JSONArray().put(invalid.getMessage()));
                call.answer(422, answer);
            }
        };
    }

    /**
     * Body {employeeOid, corporationCode, companyCode, nameOfd_b, ...}: {"leaveType": [the types
     * the employee has a balance for], "approvingOfficer": officers(...)}.
     */
    private void typesAndOfficers(StubCall call) throws Exception {
        JSONObject employee = employeeOf(call.json(), "employeeOid");
        JSONArray types = new JSONArray();
        for (JSONObject row : balances(employee)) {
            JSONObject type = leaveType(row.optString("leaveTypeOid"));
            if (type != null) {
                types.put(new JSONObject(type.toString()));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("leaveType", types);
        answer.put("approvingOfficer", officers(employee));
        call.answer(answer);
    }

    /**
     * Body {empOid, ..., leaveTypeOid, startDt, endDt (dd/MM/yyyy; the end may still be the
     * placeholder, then the start day alone counts), halfDay "0"/"1"/"2"}: {"leaveDuration": "2.5"}.
     */
    private void duration(StubCall call) throws Exception {
        JSONObject body = call.json();
        employeeOf(body, "empOid");
        JSONObject type = leaveType(text(body, "leaveTypeOid"));
        if (type == null) {
            throw new Invalid("Please select a leave type");
        }
        LocalDate start = date(text(body, "startDt"), "dd/MM/yyyy");
        if (start == null) {
            throw new Invalid("Please select the start date");
        }
        String endText = text(body, "endDt");
        LocalDate end = endText.equalsIgnoreCase(PLACEHOLDER_DATE) ? start : date(endText, "dd/MM/yyyy");
        if (end == null) {
            throw new Invalid("Please select the end date");
        }
        String halfDay = halfDay(type, text(body, "halfDay"));
        if (end.isBefore(start)) {
            throw new Invalid("End date cannot be before start date");
        }
        JSONObject answer = new JSONObject();
        answer.put("leaveDuration", number(workingDays(start, end, halfDay)));
        call.answer(answer);
    }

    /**
     * Body {employeeOid, ..., uploadMedicalCerFileName, imgArray, appliedLeave: [{empOid,
     * leaveTypeOid, periodFromDate, periodToDate (yyyy-MM-dd), halfDayIndicator, remarks,
     * contactAddress1, contactPhone1, approvingOfficer1Oid, addNotifyOfficerName,
     * medicalCertification, ...}]}: the application is kept as pending with the duration worked
     * out here; {"Message": ...}. The officer gets a mail in the data's "outbox".
     */
    private void apply(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeOf(body, "employeeOid");
        JSONArray applied = body.optJSONArray("appliedLeave");
        if (applied == null || applied.optJSONObject(0) == null) {
            throw new Invalid("No leave application received");
        }
        JSONObject leave = applied.optJSONObject(0);
        JSONObject type = leaveType(text(leave, "leaveTypeOid"));
        JSONObject balance = type == null ? null : balanceRow(employee, type.optString("leaveTypeOid"));
        if (balance == null) {
            throw new Invalid("The selected leave type is not applicable to you");
        }
        LocalDate from = date(text(leave, "periodFromDate"), "yyyy-MM-dd");
        LocalDate to = date(text(leave, "periodToDate"), "yyyy-MM-dd");
        if (from == null || to == null) {
            throw new Invalid("Please select the leave period");
        }
        if (to.isBefore(from)) {
            throw new Invalid("Leave end date cannot be before start date");
        }
        if (text(leave, "remarks").isEmpty()) {
            throw new Invalid("Please enter the reason for leave");
        }
        JSONObject officer = data.manager(employee);
        if (officer == null) {
            throw new Invalid("No approving officer is assigned to you. Please contact HR");
        }
        if (!officer.optString("empOid").equals(text(leave, "approvingOfficer1Oid"))) {
            throw new Invalid("The approving officer is not valid");
        }
        String halfDay = halfDay(type, text(leave, "halfDayIndicator"));
        double days = workingDays(from, to, halfDay);
        if (days <= 0) {
            throw new Invalid("The selected dates are holidays or weekly offs");
        }
        for (JSONObject other : applications()) {
            if (other.optString("empId").equals(employee.optString("empId"))
                    && (isStatus(other, "PEN") || isStatus(other, "APP"))
                    && !date(other.optString("periodToDate"), "yyyy-MM-dd").isBefore(from)
                    && !date(other.optString("periodFromDate"), "yyyy-MM-dd").isAfter(to)) {
                throw new Invalid("Leave has already been applied for the selected dates");
            }
        }
        double available = balance.getDouble("balance");
        if (days > available) {
            throw new Invalid("Insufficient leave balance. Available balance for "
                    + type.optString("leaveTypeDesc") + " is " + number(available) + " day(s)");
        }

        JSONObject application = new JSONObject();
        application.put("empLeaveApplicationOid", nextApplicationOid());
        application.put("empId", employee.optString("empId"));
        application.put("leaveTypeOid", type.optString("leaveTypeOid"));
        application.put("appliedDate", LocalDate.now().toString());
        application.put("periodFromDate", from.toString());
        application.put("periodToDate", to.toString());
        application.put("halfDayIndicator", halfDay);
        application.put("duration", days);
        application.put("leaveStatusType", "PEN");
        application.put("remarks", text(leave, "remarks"));
        application.put("contactAddress1", text(leave, "contactAddress1"));
        application.put("contactPhone1", text(leave, "contactPhone1"));
        application.put("approvingOfficer1", officer.optString("empId"));
        application.put("notifyOfficerName", text(leave, "addNotifyOfficerName"));
        application.put("medicalCertification", text(leave, "medicalCertification").equalsIgnoreCase("Y") ? "Y" : "N");
        application.put("appliedChannelType", text(leave, "appliedChannelType"));
        application.put("actionBy", "");
        application.put("approverRemarks", "");
        application.put("cancelRemarks", "");
        data.section("leave").getJSONArray("applications").put(application);

        mail(officer, "Leave application from " + employee.optString("name"),
                employee.optString("name") + " has applied for " + number(days) + " day(s) of "
                        + type.optString("leaveTypeDesc") + " from " + from + " to " + to + ".");
        JSONObject answer = new JSONObject();
        answer.put("Message", "Your leave application has been submitted successfully and sent to "
                + officer.optString("name") + " for approval.");
        call.answer(answer);
    }

    /**
     * Body {employeeOid, ..., txtYear}: {"publicHolidays": {"January": [{date "yyyy-MM-dd
     * 00:00:00 CHD", desc}], ...}}, only the months that have holidays, in calendar order.
     */
    private void holidays(StubCall call) throws Exception {
        JSONObject body = call.json();
        employeeOf(body, "employeeOid");
        int year;
        try {
            year = Integer.parseInt(text(body, "txtYear"));
        } catch (NumberFormatException e) {
            throw new Invalid("Please select a year");
        }
        Map<Integer, JSONArray> months = new LinkedHashMap<>();
        for (LocalDate day : holidayDates(year)) {
            JSONObject holiday = new JSONObject();
            holiday.put("date", day + " 00:00:00 CHD");
            holiday.put("desc", holidayName(day));
            months.computeIfAbsent(day.getMonthValue(), m -> new JSONArray()).put(holiday);
        }
        JSONObject publicHolidays = new JSONObject();
        for (Map.Entry<Integer, JSONArray> month : months.entrySet()) {
            publicHolidays.put(Month.of(month.getKey()).getDisplayName(TextStyle.FULL, Locale.ENGLISH), month.getValue());
        }
        JSONObject answer = new JSONObject();
        answer.put("publicHolidays", publicHolidays);
        call.answer(answer);
    }

    /**
     * Body {employeeOid, ...}: {"leaveSummary": [balance rows], "leaveApplications": {leaveTypeDesc:
     * {status: [applications]}} (pending, approved and rejected ones),
     * "leaveCancellationApplications": [cancelled applications], "approvingOfficer": {...}}.
     */
    private void summary(StubCall call) throws Exception {
        JSONObject employee = employeeOf(call.json(), "employeeOid");
        JSONArray summary = new JSONArray();
        for (JSONObject row : balances(employee)) {
            summary.put(balanceRow(employee, row.optString("leaveTypeOid")));
        }
        JSONObject grouped = new JSONObject();
        JSONArray cancelled = new JSONArray();
        for (JSONObject application : applications()) {
            if (!application.optString("empId").equals(employee.optString("empId"))) {
                continue;
            }
            if (isStatus(application, "CAN")) {
                cancelled.put(record(application));
            } else {
                group(grouped, application, record(application));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("leaveSummary", summary);
        answer.put("leaveApplications", grouped);
        answer.put("leaveCancellationApplications", cancelled);
        answer.put("approvingOfficer", officers(employee));
        call.answer(answer);
    }

    /**
     * Body {employeeOid, ..., cancelLeaveOidsVect: [oid], cancelRemarkMap: {oid: remarks}}: the
     * applicant's pending applications are cancelled at once, {"AOApproval": "N"} (no officer
     * needs to agree).
     */
    private void cancel(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeOf(body, "employeeOid");
        JSONArray oids = body.optJSONArray("cancelLeaveOidsVect");
        if (oids == null || oids.length() == 0) {
            throw new Invalid("Please select a leave application to cancel");
        }
        JSONObject remarks = body.optJSONObject("cancelRemarkMap");
        List<JSONObject> toCancel = new ArrayList<>();
        for (int i = 0; i < oids.length(); i++) {
            JSONObject application = application(oids.optString(i));
            if (application == null || !application.optString("empId").equals(employee.optString("empId"))) {
                throw new Invalid("Leave application not found");
            }
            if (!isStatus(application, "PEN")) {
                throw new Invalid("Only pending leave applications can be cancelled");
            }
            toCancel.add(application);
        }
        for (JSONObject application : toCancel) {
            application.put("leaveStatusType", "CAN");
            application.put("actionBy", employee.optString("empId"));
            application.put("cancelRemarks", remarks == null ? "" : text(remarks, application.optString("empLeaveApplicationOid")));
        }
        JSONObject answer = new JSONObject();
        answer.put("AOApproval", "N");
        call.answer(answer);
    }

    /**
     * Body {employeeOid (the officer), ..., leaveStatusType}: the applications of that status the
     * officer decides, as {"leaveTypesForApplications": [type of each], "nameVector": [applicant
     * of each], "leaveApplications": [applications]}, the three lists parallel.
     */
    private void associatesApplications(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject officer = employeeOf(body, "employeeOid");
        String status = text(body, "leaveStatusType");
        JSONArray types = new JSONArray();
        JSONArray names = new JSONArray();
        JSONArray applications = new JSONArray();
        for (JSONObject application : applications()) {
            if (application.optString("approvingOfficer1").equals(officer.optString("empId"))
                    && (status.isEmpty() || isStatus(application, status))) {
                types.put(leaveType(application.optString("leaveTypeOid")).optString("leaveTypeDesc"));
                names.put(data.employee(application.optString("empId")).optString("name"));
                applications.put(record(application));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("leaveTypesForApplications", types);
        answer.put("nameVector", names);
        answer.put("leaveApplications", applications);
        call.answer(answer);
    }

    /**
     * Body {employeeOid (the officer), ...}: every application the officer decides, as
     * {"leaveApplications": {leaveTypeDesc: {status: [applications with empName]}}}.
     */
    private void associatesSummary(StubCall call) throws Exception {
        JSONObject officer = employeeOf(call.json(), "employeeOid");
        JSONObject grouped = new JSONObject();
        for (JSONObject application : applications()) {
            if (application.optString("approvingOfficer1").equals(officer.optString("empId"))) {
                group(grouped, application, record(application));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("leaveApplications", grouped);
        call.answer(answer);
    }

    /**
     * Body {listAorParam: [{employeeOid (the officer), ..., remarks, employeeToWhomLeaveIsApproved
     * (the applicant's empOid), loginId (of who acts), lvAppOid, leaveAppStatus APP or REJ}]}: all
     * are checked first, then decided; answers [{LeaveAppOid, Message}] and mails each applicant.
     */
    private void approveOrReject(StubCall call) throws Exception {
        JSONArray list = call.json().optJSONArray("listAorParam");
        if (list == null || list.length() == 0) {
            throw new Invalid("No leave application selected");
        }
        List<JSONObject> decisions = new ArrayList<>();
        List<JSONObject> applications = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject decision = list.getJSONObject(i);
            JSONObject officer = employeeOf(decision, "employeeOid");
            JSONObject application = application(text(decision, "lvAppOid"));
            JSONObject applicant = application == null ? null : data.employee(application.optString("empId"));
            if (applicant == null || !applicant.optString("empOid").equals(text(decision, "employeeToWhomLeaveIsApproved"))) {
                throw new Invalid("Leave application not found");
            }
            JSONObject actor = data.employeeWhere("loginId", text(decision, "loginId"));
            if (actor == null || !actor.optString("empId").equals(officer.optString("empId"))
                    || !application.optString("approvingOfficer1").equals(actor.optString("empId"))) {
                throw new Invalid("You are not the approving officer of this leave application");
            }
            if (!isStatus(application, "PEN")) {
                throw new Invalid("The leave application of " + applicant.optString("name") + " has already been processed");
            }
            String status = text(decision, "leaveAppStatus");
            if (!status.equals("APP") && !status.equals("REJ")) {
                throw new Invalid("Invalid leave status");
            }
            decisions.add(decision);
            applications.add(application);
        }
        JSONArray answer = new JSONArray();
        for (int i = 0; i < decisions.size(); i++) {
            JSONObject decision = decisions.get(i);
            JSONObject application = applications.get(i);
            String status = text(decision, "leaveAppStatus");
            application.put("leaveStatusType", status);
            application.put("actionBy", data.employeeWhere("loginId", text(decision, "loginId")).optString("empId"));
            application.put("approverRemarks", text(decision, "remarks"));
            JSONObject applicant = data.employee(application.optString("empId"));
            mail(applicant, "Leave application " + (status.equals("APP") ? "approved" : "rejected"),
                    "Your leave from " + application.optString("periodFromDate") + " to "
                            + application.optString("periodToDate") + " has been "
                            + (status.equals("APP") ? "approved" : "rejected") + ". Remarks: " + text(decision, "remarks"));
            JSONObject result = new JSONObject();
            result.put("LeaveAppOid", application.optString("empLeaveApplicationOid"));
            result.put("Message", APPROVAL_DONE);
            answer.put(result);
        }
        call.answer(answer);
    }

    // ---- data helpers ----

    /**
     * The employee named by the body's empOid field, whose company fields must match.
     */
    private JSONObject employeeOf(JSONObject body, String oidField) {
        JSONObject employee = data.employeeWhere("empOid", text(body, oidField));
        if (employee == null) {
            throw new Invalid("Employee not found");
        }
        JSONObject company = data.company(employee);
        if (!company.optString("corporationCode").equalsIgnoreCase(text(body, "corporationCode"))
                || !company.optString("hcmCompanyCode").equalsIgnoreCase(text(body, "companyCode"))
                || !company.optString("nameOfDb").equalsIgnoreCase(text(body, "nameOfd_b"))) {
            throw new Invalid("Invalid company details");
        }
        return employee;
    }

    private List<JSONObject> applications() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.section("leave").optJSONArray("applications");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private JSONObject application(String oid) {
        for (JSONObject application : applications()) {
            if (application.optString("empLeaveApplicationOid").equals(oid)) {
                return application;
            }
        }
        return null;
    }

    private String nextApplicationOid() {
        long next = 7001;
        for (JSONObject application : applications()) {
            next = Math.max(next, Long.parseLong(application.optString("empLeaveApplicationOid")) + 1);
        }
        return String.valueOf(next);
    }

    private JSONObject leaveType(String oid) {
        JSONArray types = data.section("leave").optJSONArray("leaveTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optJSONObject(i).optString("leaveTypeOid").equals(oid)) {
                return types.optJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> balances(JSONObject employee) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray rows = data.section("leave").optJSONObject("balances") == null ? null
                : data.section("leave").optJSONObject("balances").optJSONArray(employee.optString("empId"));
        for (int i = 0; rows != null && i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        return list;
    }

    /**
     * The summary row of one leave type (the shape LeaveSummaryFragment reads, figures as text),
     * with "balance" also as a number; null when the employee has no such type.
     */
    private JSONObject balanceRow(JSONObject employee, String leaveTypeOid) throws JSONException {
        for (JSONObject row : balances(employee)) {
            if (!row.optString("leaveTypeOid").equals(leaveTypeOid)) {
                continue;
            }
            double taken = 0;
            double applied = 0;
            for (JSONObject application : applications()) {
                if (application.optString("empId").equals(employee.optString("empId"))
                        && application.optString("leaveTypeOid").equals(leaveTypeOid)) {
                    if (isStatus(application, "APP")) {
                        taken += application.optDouble("duration", 0);
                    } else if (isStatus(application, "PEN")) {
                        applied += application.optDouble("duration", 0);
                    }
                }
            }
            double balance = row.optDouble("earned", 0) + row.optDouble("bf1", 0) + row.optDouble("bf2", 0)
                    + row.optDouble("inLieu", 0) + row.optDouble("purchaseLeave", 0) - taken - applied;
            JSONObject type = leaveType(leaveTypeOid);
            JSONObject summary = new JSONObject();
            summary.put("empOid", employee.optString("empOid"));
            summary.put("leaveTypeOid", leaveTypeOid);
            summary.put("leaveTypeDesc", type.optString("leaveTypeDesc"));
            summary.put("leaveGroup", type.optString("leaveGroup"));
            for (String figure : new String[]{"entitlement", "earned", "bf1", "bf2", "inLieu", "purchaseLeave"}) {
                summary.put(figure, number(row.optDouble(figure, 0)));
            }
            summary.put("taken", number(taken));
            summary.put("applied", number(applied));
            summary.put("balance", number(balance));
            return summary;
        }
        return null;
    }

    /**
     * An application in the shape the leave screens read (dates yyyy-MM-dd, figures as text).
     */
    private JSONObject record(JSONObject application) throws JSONException {
        JSONObject applicant = data.employee(application.optString("empId"));
        JSONObject officer = data.employee(application.optString("approvingOfficer1"));
        JSONObject actor = data.employee(application.optString("actionBy"));
        JSONObject type = leaveType(application.optString("leaveTypeOid"));
        JSONObject record = new JSONObject();
        record.put("empLeaveApplicationOid", application.optString("empLeaveApplicationOid"));
        record.put("empOid", applicant == null ? "" : applicant.optString("empOid"));
        record.put("empName", applicant == null ? "" : applicant.optString("name"));
        record.put("leaveTypeOid", application.optString("leaveTypeOid"));
        record.put("leaveGroup", type == null ? "OTHER" : type.optString("leaveGroup"));
        record.put("appliedDate", application.optString("appliedDate"));
        record.put("periodFromDate", application.optString("periodFromDate"));
        record.put("periodToDate", application.optString("periodToDate"));
        record.put("leaveStatusType", application.optString("leaveStatusType"));
        record.put("duration", number(application.optDouble("duration", 0)));
        record.put("appliedChannelType", application.optString("appliedChannelType"));
        record.put("amount", "0");
        record.put("medicalCertification", application.optString("medicalCertification", "N"));
        record.put("remarks", application.optString("remarks"));
        record.put("approverRemarks", application.optString("approverRemarks"));
        record.put("cancelRemarks", application.optString("cancelRemarks"));
        record.put("contactAddress1", application.optString("contactAddress1"));
        record.put("contactPhone1", application.optString("contactPhone1"));
        record.put("approvingOfficer1Oid", officer == null ? "" : officer.optString("empOid"));
        record.put("addNotifyOfficerName", application.optString("notifyOfficerName"));
        // Who the application waits for, or who decided it.
        JSONObject approver = isStatus(application, "PEN") ? officer : actor;
        record.put("approver", approver == null ? "" : approver.optString("name"));
        return record;
    }

    /** Adds the record under grouped[leaveTypeDesc][status]. */
    private void group(JSONObject grouped, JSONObject application, JSONObject record) throws JSONException {
        JSONObject type = leaveType(application.optString("leaveTypeOid"));
        String desc = type == null ? "Other Leave" : type.optString("leaveTypeDesc");
        JSONObject byStatus = grouped.optJSONObject(desc);
        if (byStatus == null) {
            byStatus = new JSONObject();
            grouped.put(desc, byStatus);
        }
        JSONArray list = byStatus.optJSONArray(application.optString("leaveStatusType"));
        if (list == null) {
            list = new JSONArray();
            byStatus.put(application.optString("leaveStatusType"), list);
        }
        list.put(record);
    }

    /**
     * {EnrollAppOff1..3 (names), EnrollAppOff1Oid..3Oid (empOids)}: the manager chain, "" where it
     * ends.
     */
    private JSONObject officers(JSONObject employee) throws JSONException {
        JSONObject officers = new JSONObject();
        JSONObject officer = data.manager(employee);
        for (int level = 1; level <= 3; level++) {
            officers.put("EnrollAppOff" + level, officer == null ? "" : officer.optString("name"));
            officers.put("EnrollAppOff" + level + "Oid", officer == null ? "" : officer.optString("empOid"));
            officer = officer == null ? null : data.manager(officer);
        }
        return officers;
    }

    private static boolean isStatus(JSONObject application, String status) {
        return application.optString("leaveStatusType").equalsIgnoreCase(status);
    }

    /**
     * The half-day code to use; a half day is refused for a type taken in full days only.
     */
    private static String halfDay(JSONObject type, String halfDay) {
        if (halfDay.equals("1") || halfDay.equals("2")) {
            if (!type.optString("fullHalfDayIndicator").equalsIgnoreCase("H")) {
                throw new Invalid("Half day leave is not allowed for " + type.optString("leaveTypeDesc"));
            }
            return halfDay;
        }
        return "0";
    }

    /**
     * Days from start to end that are neither weekend nor holiday; a half day on the first day
     * counts 0.5.
     */
    private double workingDays(LocalDate start, LocalDate end, String halfDay) {
        double days = 0;
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            if (isWorkingDay(day)) {
                days += day.equals(start) && !halfDay.equals("0") ? 0.5 : 1;
            }
        }
        return days;
    }

    private boolean isWorkingDay(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY
                && holidayName(day) == null;
    }

    private List<LocalDate> holidayDates(int year) {
        List<LocalDate> days = new ArrayList<>();
        for (JSONObject holiday : holidayList()) {
            LocalDate day = date(year + "-" + holiday.optString("date"), "yyyy-MM-dd");
            if (day != null) {
                days.add(day);
            }
        }
        days.sort(null);
        return days;
    }

    /** The holiday's description, or null when the day is no holiday. */
    private String holidayName(LocalDate day) {
        String monthDay = String.format(Locale.US, "%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
        for (JSONObject holiday : holidayList()) {
            if (holiday.optString("date").equals(monthDay)) {
                return holiday.optString("desc");
            }
        }
        return null;
    }

    private List<JSONObject> holidayList() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.section("leave").optJSONArray("publicHolidays");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private void mail(JSONObject to, String subject, String text) throws JSONException {
        JSONObject mail = new JSONObject();
        mail.put("to", to.optString("email"));
        mail.put("subject", subject);
        mail.put("text", text);
        data.list("outbox").put(mail);
    }

    /** The text as a date in the pattern, or null when it is none. */
    private static LocalDate date(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return LocalDate.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
        } catch (ParseException e) {
            return null;
        }
    }

    /** 3.0 as "3", 2.5 as "2.5". */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
