// Stand-in for the HR server: not part of the app. The home sections (focus, calendar), personal info, profile picture, payslips, CTC breakup, IT computation area.
package com.norvenex.stub;

import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home sections (focus, calendar), personal info, profile picture, payslips, CTC breakup, IT
 * computation area of the stand-in server; its data is the "home" section of stubs/data.json:
 * <ul>
 * <li>"payroll": per employee the pay components (with their rates, "from" dd/MM/yyyy), the
 * deductions and the months ("yyyy-MM") a payslip was issued for. Payslips, the CTC breakup and
 * the IT computation are all worked out from these.</li>
 * <li>"itc": the tax slabs, cess and surcharge, and per employee and fiscal year ("2025-26") the
 * declared exemptions, other income and Chapter VI A deductions.</li>
 * <li>"personalInfo": the banks the app lets the employee choose and per employee the editable
 * personal, PAN/UAN and bank fields (name, birth and joining dates are read from the employee).</li>
 * <li>"pictures": base64 JPEG/PNG of each employee's profile picture.</li>
 * <li>"leaveApplications" (per employee) and "holidays" ("MM-dd", every year): the focus leave
 * notifications and the calendar.</li>
 * </ul>
 */
public class HomeApi extends StubApi {

    /** Hosts the app loads the profile picture from (Picasso), besides ESS. */
    private static final String PICTURE_HOSTS = ESS + ",ess.example,hr-portal.example";
    /** Host of the IT computation calls and of the payslip and IT computation PDFs. */
    private static final String PAYROLL = "ess.payroll.example";

    private static final String[] EMP_FIELDS = {"empName", "dob", "doj", "sex", "mobileNo", "emailId", "bloodGroup", "address"};
    private static final String[] EMP_NAMES = {"Employee Name", "Date of Birth", "Date of Joining", "Gender", "Mobile Number*",
            "Personal Email", "Blood Group", "Current Address"};
    private static final String EMP_EDITABLE = "N,N,N,N,Y,Y,Y,Y";
    private static final String[] OTHER_FIELDS = {"panNo", "uanNo", "aadhaarNo"};
    private static final String[] OTHER_NAMES = {"PAN*", "UAN*", "Aadhaar"};
    private static final String OTHER_EDITABLE = "Y,Y,N";
    /**
     * Bank fields in the order the response lists them. The app moves the second-to-last row to
     * the end, which lines the reimbursement rows up with the salary rows.
     */
    private static final String[] BANK_FIELDS = {"salBankCode", "salIFSCCode", "salBankAcNo", "micrCode", "salAcRemAcFlg",
            "remBankCode", "remIFSCCode", "remmicrCode", "remBankAcNo"};
    private static final String[] BANK_NAMES = {"Bank Name*", "IFSC Code*", "Account Number*", "MICR Code",
            "Reimbursement account same as salary account", "Bank Name*", "IFSC Code*", "MICR Code", "Account Number*"};

    @Override
    protected void routes(StubServer server) {
        server.on("GET", PICTURE_HOSTS, "/ESSMOB/REST/ImgUpload/{pin}/{token}", this::picture);
        server.on("PUT", ESS, "/ESSMOB/REST/ImgUpload/{pin}/{token}", this::uploadPicture);
        server.on("GET", ESS, "/ESSMOB/REST/MobEmpDet/GetEmpDet/{pin}/{token}", this::personalInfo);
        server.on("POST", ESS, "/ESSMOB/REST/UpdateMobilePersonalDetails/Personalinformation", this::updatePersonal);
        server.on("POST", ESS, "/ESSMOB/REST/PanService/UPDATEMOBILEPAN", this::updatePan);
        server.on("POST", ESS, "/ESSMOB/REST/PanService/UpdateBankDet", this::updateBank);
        server.on("GET", ESS, "/ESSMOB/REST/PaySlipMonths/GetYear/{pin}/{token}", this::payslipYears);
        server.on("GET", ESS, "/ESSMOB/REST/PaySlipMonths/GetMonths/{pin}/{token}/{year}", this::payslipMonths);
        server.on("GET", ESS, "/ESSMOB/REST/PaySlipData/Getdata", this::payslip);
        server.on("GET", PAYROLL, "/ESSMOB/REST/PaySlipPdf/generatePS", this::payslipPdf);
        server.on("GET", ESS, "/ESSMOB/REST/CTCBreakUp/Service/{pin}/{token}", this::ctcBreakup);
        server.on("GET", PAYROLL, "/ESSMOB/ITCompSheet/GetYears/{pin}/{token}", this::itcYears);
        server.on("GET", PAYROLL, "/ESSMOB/REST/ITCompServices/ITC/{pin}/{token}/{empId}/{year}", this::itc);
        server.on("GET", PAYROLL, "/ESSMOB/REST/ITCompPdf/generateITC", this::itcPdf);
        server.on("POST", "hcmapp.example", "/leaves/notifications", this::leaveNotifications);
        server.on("POST", "hcm.example", "/leaveCalendar/myCalendarDetails", this::calendar);
    }

    private JSONObject home() {
        return data.section("home");
    }

    // ---- claims schedule ----

    /**
     * The module windows, {"Status", "scheduleDates": [{moduleId, moduleType, effFrmDate, effToDate}]}.
     */
    /** The module windows that MenuApi serves (Schedule/ScheduleDet), from the "schedule" section. */
    private JSONArray scheduleDates() {
        JSONArray dates = data.section("schedule").optJSONArray("scheduleDates");
        return dates == null ? new JSONArray() : dates;
    }

    /** True when today lies in the window of the module (both days included). */
    private boolean scheduleOpen(String moduleId) {
        JSONArray dates = scheduleDates();
        int today = dayKey(Calendar.getInstance());
        for (int i = 0; i < dates.length(); i++) {
            JSONObject window = dates.optJSONObject(i);
            if (window.optString("moduleId").equalsIgnoreCase(moduleId)
                    && dayKey(window.optString("effFrmDate")) <= today && today <= dayKey(window.optString("effToDate"))) {
                return true;
            }
        }
        return false;
    }

    // ---- profile picture ----

    private void picture(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        String picture = home().optJSONObject("pictures") == null ? "" : home().optJSONObject("pictures").optString(session.empId);
        if (picture.isEmpty()) {
            call.answer(404, StubCall.failureBody("No profile picture"));
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(picture);
        call.answer(200, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
    }

    /** The body is the picture itself (JPEG or PNG); it replaces the employee's picture. */
    private void uploadPicture(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        byte[] bytes = call.bytes();
        boolean jpeg = bytes.length > 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            throw StubCall.failure("Please choose a JPEG or PNG picture.");
        }
        JSONObject pictures = home().optJSONObject("pictures");
        if (pictures == null) {
            pictures = new JSONObject();
            home().put("pictures", pictures);
        }
        pictures.put(session.empId, Base64.getEncoder().encodeToString(bytes));
        call.answer(StubCall.success("Your profile picture has been updated."));
    }

    // ---- personal info ----

    private JSONObject personalRecord(String empId) {
        JSONObject info = home().optJSONObject("personalInfo");
        JSONObject record = info == null ? null : info.optJSONObject(empId);
        if (record == null) {
            throw StubCall.failure("Your personal details are not available. Please contact HR.");
        }
        return record;
    }

    private JSONArray banks() {
        JSONObject info = home().optJSONObject("personalInfo");
        JSONArray banks = info == null ? null : info.optJSONArray("banks");
        return banks == null ? new JSONArray() : banks;
    }

    private JSONObject bank(String bankCode) {
        JSONArray banks = banks();
        for (int i = 0; i < banks.length(); i++) {
            if (banks.optJSONObject(i).optString("bankCode").equalsIgnoreCase(bankCode)) {
                return banks.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The sections PersonalInfoJsonMapper reads: empDetails and otherDetails as records with a
     * recordHeader naming each row's updateId and whether it is editable, bankDetails as headers,
     * records and editable flags keyed by field, with the banks to choose from. reqToken must come
     * back with the PAN and bank updates.
     */
    private void personalInfo(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        JSONObject employee = employee(session.empId);
        JSONObject record = personalRecord(session.empId);

        JSONObject answer = StubCall.success("");
        answer.put("reqToken", data.newReqToken(session));
        String[] empValues = new String[EMP_FIELDS.length];
        for (int i = 0; i < EMP_FIELDS.length; i++) {
            empValues[i] = record.optString(EMP_FIELDS[i]);
        }
        empValues[0] = employee.optString("name");
        empValues[1] = employee.optString("dob");
        empValues[2] = employee.optString("doj");
        empValues[3] = "F".equalsIgnoreCase(record.optString("sex")) ? "Female" : "Male";
        answer.put("empDetails", recordSection("Personal Details", EMP_FIELDS, EMP_NAMES, empValues, EMP_EDITABLE));
        String[] otherValues = new String[OTHER_FIELDS.length];
        for (int i = 0; i < OTHER_FIELDS.length; i++) {
            otherValues[i] = record.optString(OTHER_FIELDS[i]);
        }
        answer.put("otherDetails", recordSection("PAN and UAN", OTHER_FIELDS, OTHER_NAMES, otherValues, OTHER_EDITABLE));

        JSONObject bankDetails = new JSONObject();
        bankDetails.put("headerName", "Bank Details");
        bankDetails.put("micrCodeLength", "9");
        bankDetails.put("bankValidationDet", new JSONArray(banks().toString()));
        JSONObject headers = new JSONObject();
        JSONObject values = new JSONObject();
        JSONObject editable = new JSONObject();
        JSONObject bank = record.optJSONObject("bank");
        for (int i = 0; i < BANK_FIELDS.length; i++) {
            headers.put(BANK_FIELDS[i], BANK_NAMES[i]);
            values.put(BANK_FIELDS[i], bank == null ? "" : bank.optString(BANK_FIELDS[i]));
            editable.put(BANK_FIELDS[i], "Y");
        }
        bankDetails.put("mobileBankHeaders", headers);
        bankDetails.put("mobileBankRecords", values);
        bankDetails.put("mobileValidationFields", editable);
        answer.put("bankDetails", bankDetails);
        call.answer(answer);
    }

    private static JSONObject recordSection(String headerName, String[] fields, String[] names, String[] values,
                                            String editable) throws Exception {
        JSONObject section = new JSONObject();
        section.put("headerName", headerName);
        JSONObject header = new JSONObject();
        header.put("updateId", String.join(",", fields));
        header.put("valueEditable", editable);
        section.put("recordHeader", new JSONArray().put(header));
        JSONArray records = new JSONArray();
        for (int i = 0; i < fields.length; i++) {
            JSONObject row = new JSONObject();
            row.put("dispName", names[i]);
            row.put("value", values[i]);
            records.put(row);
        }
        section.put("records", records);
        return section;
    }

    /**
     * Body {pin, token, companyCode, and every row of the personal details under its updateId}.
     * Only the editable rows are taken; the mobile number and e-mail must be valid.
     */
    private void updatePersonal(StubCall call) throws Exception {
        JSONObject body = call.json();
        StubData.Session session = session(text(body, "pin"), text(body, "token"));
        JSONObject record = personalRecord(session.empId);
        String mobile = text(body, "mobileNo");
        if (!mobile.matches("[6-9][0-9]{9}")) {
            throw StubCall.failure("Mobile number " + mobile + " is not a valid 10 digit mobile number.");
        }
        String email = text(body, "emailId");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw StubCall.failure("E-mail address " + email + " is not valid.");
        }
        String[] editable = EMP_EDITABLE.split(",");
        for (int i = 0; i < EMP_FIELDS.length; i++) {
            if (editable[i].equals("Y") && body.has(EMP_FIELDS[i])) {
                record.put(EMP_FIELDS[i], text(body, EMP_FIELDS[i]));
            }
        }
        call.answer(StubCall.success("Your personal details have been updated."));
    }

    /**
     * Body {pin, token, companyCode, empId, reqToken, panNo, uanNo, aadhaarNo}: allowed while the
     * PAN and UAN window (SCH_ID_2_2) is open, with the request token of the last read.
     */
    private void updatePan(StubCall call) throws Exception {
        JSONObject body = call.json();
        StubData.Session session = ownUpdate(body, "reqToken");
        if (!scheduleOpen("SCH_ID_2_2")) {
            throw StubCall.failure("PAN and UAN can be updated only while their schedule is open.");
        }
        String pan = text(body, "panNo").toUpperCase(Locale.US);
        if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            throw StubCall.failure("PAN " + pan + " is not valid.");
        }
        String uan = text(body, "uanNo");
        if (!uan.matches("[0-9]{12}")) {
            throw StubCall.failure("UAN " + uan + " is not valid.");
        }
        JSONObject record = personalRecord(session.empId);
        record.put("panNo", pan);
        record.put("uanNo", uan);
        call.answer(StubCall.success("Your PAN and UAN have been updated."));
    }

    /**
     * Body {pin, token, companyCode, empId, securityToken, salBankCode (a bank code), salIFSCCode,
     * salBankAcNo, micrCode, salAcRemAcFlg, remBankCode, remIFSCCode, remBankAcNo, remmicrCode}:
     * allowed while the bank window (SCH_ID_2_1) is open; each account must fit its bank.
     */
    private void updateBank(StubCall call) throws Exception {
        JSONObject body = call.json();
        StubData.Session session = ownUpdate(body, "securityToken");
        if (!scheduleOpen("SCH_ID_2_1")) {
            throw StubCall.failure("Bank details can be updated only while their schedule is open.");
        }
        checkAccount(body, "salBankCode", "salIFSCCode", "salBankAcNo", "micrCode", "salary");
        checkAccount(body, "remBankCode", "remIFSCCode", "remBankAcNo", "remmicrCode", "reimbursement");
        JSONObject bank = new JSONObject();
        for (String field : BANK_FIELDS) {
            bank.put(field, text(body, field));
        }
        bank.put("salAcRemAcFlg", "Y".equalsIgnoreCase(text(body, "salAcRemAcFlg")) ? "Y" : "N");
        personalRecord(session.empId).put("bank", bank);
        call.answer(StubCall.success("Your bank details have been updated."));
    }

    private void checkAccount(JSONObject body, String bankField, String ifscField, String accountField, String micrField,
                              String account) {
        JSONObject bank = bank(text(body, bankField));
        if (bank == null) {
            throw StubCall.failure("Please choose the bank of your " + account + " account.");
        }
        String ifsc = text(body, ifscField).toUpperCase(Locale.US);
        if (!ifsc.startsWith(bank.optString("ifscInitialCode")) || ifsc.length() != bank.optInt("ifscCodeLength")) {
            throw StubCall.failure("IFSC code " + ifsc + " does not belong to " + bank.optString("bankName") + ".");
        }
        String number = text(body, accountField);
        if (!number.matches("[0-9]+") || number.length() != bank.optInt("bankAccNoLength")) {
            throw StubCall.failure(bank.optString("bankName") + " account numbers have " + bank.optString("bankAccNoLength")
                    + " digits.");
        }
        String micr = text(body, micrField);
        if (!micr.isEmpty() && !micr.matches("[0-9]{9}")) {
            throw StubCall.failure("MICR code " + micr + " is not valid.");
        }
    }

    /** The session of an update for the caller's own record, using up its one-time token. */
    private StubData.Session ownUpdate(JSONObject body, String tokenField) {
        StubData.Session session = session(text(body, "pin"), text(body, "token"));
        if (!session.empId.equalsIgnoreCase(text(body, "empId"))) {
            throw StubCall.failure("You can update only your own details.");
        }
        if (!data.useReqToken(session, text(body, tokenField))) {
            throw StubCall.failure("This request has expired. Please open your details again.");
        }
        return session;
    }

    // ---- payroll: payslips, CTC, IT computation ----

    private JSONObject payroll(String empId, String missing) {
        JSONObject payroll = home().optJSONObject("payroll");
        JSONObject employeePayroll = payroll == null ? null : payroll.optJSONObject(empId);
        if (employeePayroll == null) {
            throw StubCall.failure(missing);
        }
        return employeePayroll;
    }

    /** The months ("yyyy-MM" as month numbers year*12+month-1) a payslip was issued for, newest first. */
    private static List<Integer> issued(JSONObject payroll) {
        List<Integer> months = new ArrayList<>();
        JSONArray payslips = payroll.optJSONArray("payslips");
        for (int i = 0; payslips != null && i < payslips.length(); i++) {
            String[] parts = payslips.optString(i).split("-");
            months.add(Integer.parseInt(parts[0]) * 12 + Integer.parseInt(parts[1]) - 1);
        }
        months.sort((a, b) -> b - a);
        return months;
    }

    private void payslipYears(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        List<Integer> months = issued(payroll(session.empId, "No payslips are available for you yet."));
        JSONArray years = new JSONArray();
        for (int month : months) {
            String year = String.valueOf(month / 12);
            if (years.length() == 0 || !years.optString(years.length() - 1).equals(year)) {
                years.put(year);
            }
        }
        call.answer(years);
    }

    /** [{"month": "MM", "year": "yyyy", "displayValue": "November"}], newest first. */
    private void payslipMonths(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        JSONObject payroll = payroll(session.empId, "No payslips are available for you yet.");
        JSONArray months = new JSONArray();
        for (int month : issued(payroll)) {
            if (String.valueOf(month / 12).equals(call.param("year"))) {
                JSONObject item = new JSONObject();
                item.put("month", String.format(Locale.US, "%02d", month % 12 + 1));
                item.put("year", String.valueOf(month / 12));
                item.put("displayValue", monthName(month));
                months.put(item);
            }
        }
        if (months.length() == 0) {
            throw StubCall.failure("No payslips are available for " + call.param("year") + ".");
        }
        call.answer(months);
    }

    /**
     * Query userId, monthNo, year, companyCode, pin, token: the payslip in the shape
     * PaySlipMonthDataEntityJsonMapper reads (empJobBean, miscData, earningdata, deductiondata).
     */
    private void payslip(StubCall call) throws Exception {
        StubData.Session session = session(call.query("pin"), call.query("token"));
        call.answer(payslipOf(session, call.query("userId"), call.query("monthNo"), call.query("year")));
    }

    private JSONObject payslipOf(StubData.Session session, String userId, String monthNo, String year) throws Exception {
        if (!session.empId.equalsIgnoreCase(userId)) {
            throw StubCall.failure("You can see only your own payslips.");
        }
        JSONObject payroll = payroll(session.empId, "No payslips are available for you yet.");
        int month;
        try {
            month = Integer.parseInt(year.trim()) * 12 + Integer.parseInt(monthNo.trim()) - 1;
        } catch (RuntimeException e) {
            throw StubCall.failure("Please choose a month.");
        }
        if (!issued(payroll).contains(month)) {
            throw StubCall.failure("No payslip is available for " + monthName(month) + " " + month / 12 + ".");
        }
        JSONObject employee = employee(session.empId);
        JSONObject job = new JSONObject();
        job.put("Emp Code", employee.optString("empId"));
        job.put("Emp Name", employee.optString("name"));
        job.put("Department", employee.optString("department"));
        job.put("Date of Birth", employee.optString("dob"));
        job.put("Date of Joining", employee.optString("doj"));

        JSONArray earnings = new JSONArray();
        double totalEarnings = 0;
        JSONArray components = payroll.optJSONArray("components");
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            double amount = rateAt(component, month);
            if (component.optBoolean("onPayslip") && amount > 0) {
                earnings.put(row(component.optString("name"), amount));
                totalEarnings += amount;
            }
        }
        JSONArray deductions = new JSONArray();
        double totalDeductions = 0;
        JSONArray deductionList = payroll.optJSONArray("deductions");
        for (int i = 0; i < deductionList.length(); i++) {
            double amount = rateAt(deductionList.optJSONObject(i), month);
            if (amount > 0) {
                deductions.put(row(deductionList.optJSONObject(i).optString("name"), amount));
                totalDeductions += amount;
            }
        }
        JSONObject misc = new JSONObject();
        misc.put("totalEarnings", amount(totalEarnings));
        misc.put("totalDeductions", amount(totalDeductions));
        misc.put("netPay", amount(totalEarnings - totalDeductions));
        misc.put("currency", payroll.optString("currency"));

        JSONObject answer = StubCall.success("");
        answer.put("empJobBean", job);
        answer.put("miscData", misc);
        answer.put("earningdata", earnings);
        answer.put("deductiondata", deductions);
        return answer;
    }

    private static JSONObject row(String name, double amount) throws Exception {
        JSONObject row = new JSONObject();
        row.put("earning", name);
        row.put("amount", amount(amount));
        return row;
    }

    /** The payslip as a PDF; userId, monthNo, year, pin and token come as request headers. */
    private void payslipPdf(StubCall call) throws Exception {
        StubData.Session session = session(call.header("pin"), call.header("token"));
        JSONObject payslip = payslipOf(session, call.header("userId"), call.header("monthNo"), call.header("year"));
        List<String> lines = new ArrayList<>();
        JSONObject job = payslip.getJSONObject("empJobBean");
        lines.add("Payslip " + call.header("monthNo") + "/" + call.header("year"));
        lines.add(job.optString("Emp Code") + "  " + job.optString("Emp Name") + "  " + job.optString("Department"));
        addRows(lines, "Earnings", payslip.getJSONArray("earningdata"));
        addRows(lines, "Deductions", payslip.getJSONArray("deductiondata"));
        JSONObject misc = payslip.getJSONObject("miscData");
        lines.add("Net pay: " + misc.optString("currency") + " " + misc.optString("netPay"));
        call.answer(200, "application/pdf", pdf(lines));
    }

    private static void addRows(List<String> lines, String title, JSONArray rows) {
        lines.add(title);
        for (int i = 0; i < rows.length(); i++) {
            lines.add("  " + rows.optJSONObject(i).optString("earning") + ": " + rows.optJSONObject(i).optString("amount"));
        }
    }

    /**
     * The CTC breakup of the fiscal year of the latest payslip, in the shape MyCtcBreakupJsonMapper
     * reads: block 0 the summary, then one block per group of components, each component with its
     * rates in the year (amount per month, total payable), paid till date (its amounts on the
     * payslips issued in the year) and balance.
     */
    private void ctcBreakup(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        JSONObject employee = employee(session.empId);
        JSONObject payroll = payroll(session.empId, "Your CTC details are not available. Please contact HR.");
        List<Integer> issued = issued(payroll);
        int fyStart = fiscalYearStart(issued.isEmpty() ? monthOf(Calendar.getInstance()) : issued.get(0));
        int fyEnd = fyStart + 11;

        JSONArray blocks = new JSONArray();
        JSONArray components = payroll.optJSONArray("components");
        double monthly = 0;
        double prorated = 0;
        int effective = -1;
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            JSONArray rates = component.optJSONArray("rates");
            JSONArray multi = new JSONArray();
            double total = 0;
            for (int r = 0; r < rates.length(); r++) {
                int from = Math.max(monthOf(rates.optJSONObject(r).optString("from")), fyStart);
                int to = r + 1 < rates.length() ? Math.min(monthOf(rates.optJSONObject(r + 1).optString("from")) - 1, fyEnd) : fyEnd;
                if (to < from) {
                    continue;
                }
                double perMonth = rates.optJSONObject(r).optDouble("monthly");
                JSONObject rate = new JSONObject();
                rate.put("effDate", rates.optJSONObject(r).optString("from"));
                rate.put("AmtPerMon", amount(perMonth));
                rate.put("totTaxPay", amount(perMonth * (to - from + 1)));
                multi.put(rate);
                total += perMonth * (to - from + 1);
                effective = Math.max(effective, monthOf(rates.optJSONObject(r).optString("from")));
            }
            double paid = 0;
            for (int month : issued) {
                if (month >= fyStart && month <= fyEnd) {
                    paid += rateAt(component, month);
                }
            }
            JSONObject record = new JSONObject();
            record.put("payEleCode", component.optString("code"));
            record.put("payEleType", component.optBoolean("onPayslip") ? "Earning" : "Retiral");
            record.put("payComp", component.optString("name"));
            record.put("balPayble", amount(total - paid));
            record.put("paidTilDateWitUrl", new JSONObject().put("amount", amount(paid)));
            record.put("MutliRecord", multi);
            blockFor(blocks, component.optString("block")).getJSONArray("blockRecords").put(record);
            monthly += rateAt(component, fyEnd);
            prorated += total;
        }
        JSONObject summaryRecord = new JSONObject();
        summaryRecord.put("monthlyCTC", amount(monthly));
        summaryRecord.put("annualCTC", amount(monthly * 12));
        summaryRecord.put("effDate", effective < 0 ? "" : String.format(Locale.US, "01/%02d/%d", effective % 12 + 1, effective / 12));
        summaryRecord.put("prorCTC", amount(prorated));
        JSONObject summary = new JSONObject();
        summary.put("blockTitle", "CTC Details " + fyStart / 12 + "-" + String.valueOf(fyStart / 12 + 1).substring(2));
        summary.put("blockHeaders", new JSONArray().put("Annual CTC").put("Monthly CTC").put("Effective Date"));
        summary.put("blockRecords", new JSONArray().put(summaryRecord));

        JSONArray all = new JSONArray().put(summary);
        for (int i = 0; i < blocks.length(); i++) {
            all.put(blocks.get(i));
        }
        JSONObject answer = StubCall.success("");
        answer.put("pin", session.pin);
        answer.put("token", session.token);
        answer.put("empId", session.empId);
        answer.put("empName", employee.optString("name"));
        answer.put("doj", employee.optString("doj"));
        answer.put("blocks", all);
        call.answer(answer);
    }

    private static JSONObject blockFor(JSONArray blocks, String title) throws Exception {
        for (int i = 0; i < blocks.length(); i++) {
            if (blocks.getJSONObject(i).optString("blockTitle").equals(title)) {
                return blocks.getJSONObject(i);
            }
        }
        JSONObject block = new JSONObject();
        block.put("blockTitle", title);
        block.put("blockHeaders", new JSONArray().put("Component").put("Amount per month").put("Total payable")
                .put("Paid till date").put("Balance payable"));
        block.put("blockRecords", new JSONArray());
        blocks.put(block);
        return block;
    }

    private JSONObject itcOf(String empId) {
        JSONObject itc = home().optJSONObject("itc");
        JSONObject years = itc == null ? null : itc.optJSONObject(empId);
        if (years == null || years.length() == 0) {
            throw StubCall.failure("No IT computation is available for you.");
        }
        return years;
    }

    /** {"pwd_encryption", "yearList": ["2025-26", ...]} newest first, as ITCFragment reads it. */
    private void itcYears(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        List<String> years = new ArrayList<>();
        for (Iterator<String> it = itcOf(session.empId).keys(); it.hasNext(); ) {
            years.add(it.next());
        }
        years.sort((a, b) -> b.compareTo(a));
        JSONObject answer = new JSONObject();
        answer.put("pwd_encryption", "N");
        answer.put("yearList", new JSONArray(years));
        call.answer(answer);
    }

    private void itc(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        if (!session.empId.equalsIgnoreCase(call.param("empId"))) {
            throw StubCall.failure("You can see only your own IT computation.");
        }
        JSONObject answer = new JSONObject();
        answer.put("ITCDetails", computation(session.empId, call.param("year")));
        call.answer(answer);
    }

    /**
     * The year's computation: actual gross from the payslips issued in the fiscal year, projected
     * gross for its months after the latest payslip, the declarations, tax by the slabs with
     * surcharge and cess, and the tax already deducted on the payslips.
     */
    private JSONObject computation(String empId, String year) throws Exception {
        JSONObject declared = itcOf(empId).optJSONObject(year);
        if (declared == null) {
            throw StubCall.failure("No IT computation is available for " + year + ".");
        }
        JSONObject itc = home().optJSONObject("itc");
        JSONObject payroll = payroll(empId, "No IT computation is available for you.");
        List<Integer> issued = issued(payroll);
        int fyStart = Integer.parseInt(year.substring(0, 4)) * 12 + 3;
        int latest = issued.isEmpty() ? fyStart - 1 : issued.get(0);
        double actual = 0;
        double projected = 0;
        double professionalTax = 0;
        double deducted = 0;
        int remaining = 0;
        for (int month = fyStart; month < fyStart + 12; month++) {
            boolean paid = issued.contains(month);
            if (!paid && month <= latest) {
                continue;
            }
            if (!paid) {
                remaining++;
            }
            double gross = 0;
            JSONArray components = payroll.optJSONArray("components");
            for (int i = 0; i < components.length(); i++) {
                if (components.optJSONObject(i).optBoolean("onPayslip")) {
                    gross += rateAt(components.optJSONObject(i), month);
                }
            }
            if (paid) {
                actual += gross;
            } else {
                projected += gross;
            }
            JSONArray deductions = payroll.optJSONArray("deductions");
            for (int i = 0; i < deductions.length(); i++) {
                String kind = deductions.optJSONObject(i).optString("kind");
                if (kind.equals("ptax")) {
                    professionalTax += rateAt(deductions.optJSONObject(i), month);
                } else if (kind.equals("tax") && paid) {
                    deducted += rateAt(deductions.optJSONObject(i), month);
                }
            }
        }
        double gross = actual + projected;
        double exemption = declared.optDouble("exemptionUs10", 0);
        double otherIncome = declared.optDouble("otherIncome", 0);
        double houseProperty = declared.optDouble("housePropertyIncome", 0);
        double viA = declared.optDouble("deductionsVIA", 0);
        double taxable = Math.max(0, gross - exemption - professionalTax + houseProperty + otherIncome - viA);
        double rounded = Math.round(taxable / 10) * 10.0;
        double tax = 0;
        double lower = 0;
        JSONArray slabs = itc.optJSONArray("slabs");
        for (int i = 0; i < slabs.length() && rounded > lower; i++) {
            double upper = slabs.optJSONObject(i).optDouble("upto", 0);
            double top = upper <= 0 ? rounded : Math.min(rounded, upper);
            tax += (top - lower) * slabs.optJSONObject(i).optDouble("rate", 0) / 100;
            lower = upper <= 0 ? rounded : upper;
        }
        JSONObject surchargeRule = itc.optJSONObject("surcharge");
        double surcharge = surchargeRule != null && rounded > surchargeRule.optDouble("above")
                ? tax * surchargeRule.optDouble("rate") / 100 : 0;
        double cess = (tax + surcharge) * itc.optDouble("cessRate", 0) / 100;
        double total = tax + surcharge + cess;
        double balance = total - deducted;

        JSONObject details = new JSONObject();
        details.put("Gross Actual", amount(actual));
        details.put("Gross Projected", amount(projected));
        details.put("Gross Salary", amount(gross));
        details.put("Less Exemption U/s 10", amount(exemption));
        details.put("Tax on Employment", amount(professionalTax));
        details.put("Income from Other Sources", amount(otherIncome));
        details.put("Income/(Loss) from House Property", amount(houseProperty));
        details.put("Less Deduction U/s VI A", amount(viA));
        details.put("Taxable Income", amount(taxable));
        details.put("Taxable Income(Rounded Off)", amount(rounded));
        details.put("Tax Payable", amount(tax));
        details.put("Add Surcharge", amount(surcharge));
        details.put("Add Cess", amount(cess));
        details.put("Total Tax Payable", amount(total));
        details.put("Total Tax Deducted", amount(deducted));
        details.put("Balance Tax Payable for the remaining " + remaining + " months ", amount(balance));
        details.put("Monthly tax (Balance tax/ Remaining Months", amount(remaining > 0 ? balance / remaining : 0));
        return details;
    }

    /** The IT computation of a year as a PDF; userId, year, pin and token come as request headers. */
    private void itcPdf(StubCall call) throws Exception {
        StubData.Session session = session(call.header("pin"), call.header("token"));
        if (!session.empId.equalsIgnoreCase(call.header("userId"))) {
            throw StubCall.failure("You can see only your own IT computation.");
        }
        JSONObject details = computation(session.empId, String.valueOf(call.header("year")));
        List<String> lines = new ArrayList<>();
        lines.add("IT computation " + call.header("year") + "  " + employee(session.empId).optString("name"));
        for (Iterator<String> it = details.keys(); it.hasNext(); ) {
            String key = it.next();
            lines.add(key.trim() + ": " + details.optString(key));
        }
        call.answer(200, "application/pdf", pdf(lines));
    }

    // ---- focus leave notifications and calendar ----

    private JSONObject employeeByOid(JSONObject body) {
        JSONObject employee = data.employeeWhere("empOid", text(body, "employeeOid"));
        if (employee == null) {
            throw StubCall.failure("Employee not found");
        }
        return employee;
    }

    private JSONArray leaveApplications(String empId) {
        JSONObject all = home().optJSONObject("leaveApplications");
        JSONArray applications = all == null ? null : all.optJSONArray(empId);
        return applications == null ? new JSONArray() : applications;
    }

    /**
     * Body {employeeOid, corporationCode, companyCode, nameOfd_b}: the employee's leave
     * applications by leave type, {"leaveApplicationsCount", "leaveApplications": {type:
     * {"applications": [{empOid, periodFromDate, periodToDate, leaveStatusType}]}}}.
     */
    private void leaveNotifications(StubCall call) throws Exception {
        JSONObject employee = employeeByOid(call.json());
        JSONArray applications = leaveApplications(employee.optString("empId"));
        JSONObject byType = new JSONObject();
        for (int i = 0; i < applications.length(); i++) {
            JSONObject application = applications.optJSONObject(i);
            String type = application.optString("leaveType");
            if (!byType.has(type)) {
                byType.put(type, new JSONObject().put("applications", new JSONArray()));
            }
            JSONObject item = new JSONObject();
            item.put("empOid", employee.optString("empOid"));
            item.put("periodFromDate", ddMMyyyy(application.optString("from")));
            item.put("periodToDate", ddMMyyyy(application.optString("to")));
            item.put("leaveStatusType", application.optString("status"));
            byType.getJSONObject(type).getJSONArray("applications").put(item);
        }
        JSONObject answer = new JSONObject();
        answer.put("leaveApplicationsCount", String.valueOf(applications.length()));
        answer.put("leaveApplications", byType);
        call.answer(answer);
    }

    /**
     * Body {employeeOid, ..., txtYear, selMonth (1-12)}: that month's holidays
     * ({"publicHolidays": {month: [{date, desc}]}}) and the employee's leave days in it, approved
     * ones with their leave type ("approvedLeaves") and pending ones ("pendingLeaves"). Dates are
     * "yyyy-MM-dd HH:mm:ss".
     */
    private void calendar(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONObject employee = employeeByOid(body);
        int year;
        int month;
        try {
            year = Integer.parseInt(text(body, "txtYear"));
            month = Integer.parseInt(text(body, "selMonth"));
        } catch (NumberFormatException e) {
            throw StubCall.failure("Please choose a month.");
        }
        String prefix = String.format(Locale.US, "%04d-%02d-", year, month);
        JSONArray holidays = new JSONArray();
        JSONArray all = home().optJSONArray("holidays");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject holiday = all.optJSONObject(i);
            if (holiday.optString("day").startsWith(String.format(Locale.US, "%02d-", month))) {
                JSONObject item = new JSONObject();
                item.put("date", year + "-" + holiday.optString("day") + " 00:00:00");
                item.put("desc", holiday.optString("desc"));
                holidays.put(item);
            }
        }
        JSONArray approved = new JSONArray();
        JSONArray pending = new JSONArray();
        JSONArray applications = leaveApplications(employee.optString("empId"));
        for (int i = 0; i < applications.length(); i++) {
            JSONObject application = applications.optJSONObject(i);
            JSONArray target = application.optString("status").equalsIgnoreCase("APP") ? approved
                    : application.optString("status").equalsIgnoreCase("PEN") ? pending : null;
            if (target == null) {
                continue;
            }
            Calendar day = calendarOf(application.optString("from"));
            Calendar last = calendarOf(application.optString("to"));
            while (!day.after(last)) {
                String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                        day.get(Calendar.DAY_OF_MONTH));
                if (date.startsWith(prefix)) {
                    JSONObject item = new JSONObject();
                    item.put("date", date + " 00:00:00");
                    if (target == approved) {
                        item.put("leaveTypeDesc", application.optString("leaveType"));
                    }
                    target.put(item);
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("publicHolidays", new JSONObject().put(monthName(year * 12 + month - 1), holidays));
        answer.put("approvedLeaves", approved);
        answer.put("pendingLeaves", pending);
        call.answer(answer);
    }

    // ---- helpers ----

    /** The monthly amount of a component or deduction in the month: its last rate from then on. */
    private static double rateAt(JSONObject item, int month) {
        double amount = 0;
        JSONArray rates = item.optJSONArray("rates");
        for (int i = 0; rates != null && i < rates.length(); i++) {
            if (monthOf(rates.optJSONObject(i).optString("from")) <= month) {
                amount = rates.optJSONObject(i).optDouble("monthly", 0);
            }
        }
        return amount;
    }

    /** April of the fiscal year the month belongs to. */
    private static int fiscalYearStart(int month) {
        return month % 12 >= 3 ? month - month % 12 + 3 : month - month % 12 - 9;
    }

    /** "dd/MM/yyyy" to the month number year*12+month-1. */
    private static int monthOf(String ddMMyyyy) {
        String[] parts = ddMMyyyy.split("/");
        return Integer.parseInt(parts[2]) * 12 + Integer.parseInt(parts[1]) - 1;
    }

    private static int monthOf(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /** "dd/MM/yyyy" (or a Calendar) to yyyyMMdd as a number, for comparing days. */
    private static int dayKey(String ddMMyyyy) {
        String[] parts = ddMMyyyy.split("/");
        return Integer.parseInt(parts[2]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[0]);
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM-dd" to a Calendar at that day. */
    private static Calendar calendarOf(String yyyyMMdd) {
        String[] parts = yyyyMMdd.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return calendar;
    }

    private static String ddMMyyyy(String yyyyMMdd) {
        String[] parts = yyyyMMdd.split("-");
        return parts[2] + "/" + parts[1] + "/" + parts[0];
    }

    private static String monthName(int month) {
        return new DateFormatSymbols(Locale.US).getMonths()[month % 12];
    }

    private static String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A one-page PDF with the lines in Helvetica. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
