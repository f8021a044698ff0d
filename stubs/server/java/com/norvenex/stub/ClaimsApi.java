// Stand-in for the HR server: not part of the app. The medical, vehicle, communication and LTA claims area.
package com.norvenex.stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The medical, vehicle, communication and LTA claims area of the stand-in server; its data is the
 * "claims" section of stubs/data.json: "types" (one claim form per type: pay element code, annual
 * plan, fields; vehicle modules; LTA payable types; declaration text) and "employees" (per
 * employee id: "family" for the relationship / name lists and "claims", the claims made so far).
 * <p>
 * A form read answers the type's fields with the employee's limits (annual plan, claimed till
 * date = paid amounts, pending = claims not yet processed, available limit = the rest), the bill
 * window (the last billWindowDays days, not before the date of joining) and a one-time reqToken.
 * A submission (INSERTREIMDETAILS) is checked against the same form and limits, must carry the
 * attachments / signed declaration as PDF files, and is stored as a pending claim with a new
 * voucher number; the history (MobileReimbHistRecords) lists pending claims and processed ones.
 */
public class ClaimsApi extends StubApi {

    static final String PENDING = "Not Approved";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    private static final DateTimeFormatter MONTH_ID = DateTimeFormatter.ofPattern("MM/yyyy", Locale.US);
    private static final DateTimeFormatter MONTH_NAME = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);

    @Override
    protected void routes(StubServer server) {
        server.on("GET", ESS, "/ESSMOB/REST/MobReimbursementService/ReimbClaim/{pin}/{token}/{type}", this::reimbursementForm);
        server.on("GET", ESS, "/ESSMOB/REST/MobFormService/GetDetails/{pin}/{token}/{type}/{form}", this::detailsForm);
        server.on("POST", ESS, "/ESSMOB/REST/MobReimbursementService/INSERTREIMDETAILS", this::submit);
        server.on("POST", ESS, "/ESSMOB/REST/ReimHistoryService/MobileReimbHistRecords", this::history);
    }

    // ---- form reads ----

    /** Medical (MED) and LTA forms. */
    private void reimbursementForm(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        JSONObject type = type(call.param("type"));
        if (type.has("form")) {
            throw StubCall.failure("Unknown claim type");
        }
        call.answer(form(session, call.param("type"), type));
    }

    /** Vehicle (VEH/VEH) and communication (COM/COMM) forms. */
    private void detailsForm(StubCall call) throws Exception {
        StubData.Session session = session(call.param("pin"), call.param("token"));
        JSONObject type = type(call.param("type"));
        if (!type.optString("form").equals(call.param("form"))) {
            throw StubCall.failure("Unknown claim type");
        }
        call.answer(form(session, call.param("type"), type));
    }

    private JSONObject form(StubData.Session session, String typeId, JSONObject type) throws Exception {
        JSONObject employee = session.employee();
        JSONObject answer = StubCall.success("");
        answer.put("empId", session.empId);
        answer.put("pin", session.pin);
        answer.put("token", session.token);
        answer.put("headerName", type.optString("headerName"));
        answer.put("payEleCode", type.optString("payEleCode"));
        answer.put("reqToken", data.newReqToken(session));

        LocalDate today = LocalDate.now();
        LocalDate start = windowStart(employee);
        JSONObject window = new JSONObject();
        window.put("startDate", DAY.format(start));
        window.put("endDate", DAY.format(today));
        window.put("currentDate", DAY.format(today));
        window.put("dojFlag", start.isAfter(today.minusDays(data.section("claims").optInt("billWindowDays"))) ? "Y" : "N");
        answer.put("dateDetails", new JSONArray().put(window));

        double[] limits = limits(session.empId, typeId, type);
        String[] names = {"Annual Plan", "Claimed Till Date", "Claims Pending", "Available Limit"};
        JSONArray claimDet = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            claimDet.put(new JSONObject().put("dispName", names[i]).put("value", amount(limits[i])));
        }
        answer.put("claimDet", claimDet);

        if (type.has("modules")) {
            // Vehicle: one field list per module, the declaration with the module that needs it.
            JSONObject description = new JSONObject();
            JSONObject properties = new JSONObject();
            for (JSONObject module : objects(type.optJSONArray("modules"))) {
                description.put(module.optString("id"), module.optString("name"));
                JSONArray fields = fields(employee, module.optJSONArray("fields"));
                if (module.optString("id").equals(type.optString("declarationModule"))) {
                    fields.put(declaration(type, "Declaration :"));
                }
                properties.put(module.optString("id"), fields);
            }
            answer.put("description", description);
            answer.put("claimHeaders", new JSONArray().put(header(type, properties)));
        } else if (type.has("payableTypes")) {
            // LTA: one field list per payable type, each with the declaration.
            JSONObject properties = new JSONObject();
            for (JSONObject payableType : objects(type.optJSONArray("payableTypes"))) {
                properties.put(payableType.optString("name"),
                        fields(employee, payableType.optJSONArray("fields")).put(declaration(type, "Declaration")));
            }
            answer.put("claimHeaders", new JSONArray().put(header(type, properties)));
        } else {
            answer.put("claimHeaders", fields(employee, type.optJSONArray("fields")));
        }
        return answer;
    }

    private static JSONObject header(JSONObject type, JSONObject properties) throws Exception {
        JSONObject header = new JSONObject(type.optJSONObject("claimHeader").toString());
        return header.put("properties", properties);
    }

    private static JSONObject declaration(JSONObject type, String dispName) throws Exception {
        return new JSONObject().put("id", "declaration").put("dispName", dispName).put("value", type.optString("declaration"));
    }

    /**
     * The form's fields, empty, with their choices: the employee's family (relationships and
     * names in the same order), the last twelve months ("MM/yyyy|MMM yyyy") or a fixed list.
     */
    private JSONArray fields(JSONObject employee, JSONArray template) throws Exception {
        JSONArray fields = new JSONArray();
        for (JSONObject field : objects(template)) {
            JSONObject out = new JSONObject().put("id", field.optString("id"))
                    .put("dispName", field.optString("dispName")).put("value", "");
            JSONArray choices = field.optJSONArray("multirecord");
            String list = field.optString("list");
            if (!list.isEmpty()) {
                choices = new JSONArray().put("Select One");
                if (list.equals("months")) {
                    LocalDate month = LocalDate.now().withDayOfMonth(1);
                    for (int i = 0; i < 12; i++, month = month.minusMonths(1)) {
                        choices.put(MONTH_ID.format(month) + "|" + MONTH_NAME.format(month));
                    }
                } else {
                    for (JSONObject member : family(employee)) {
                        choices.put(member.optString(list.equals("relationship") ? "relationship" : "name"));
                    }
                }
            }
            if (choices != null) {
                out.put("multirecord", new JSONArray(choices.toString()));
            }
            fields.put(out);
        }
        return fields;
    }

    private List<JSONObject> family(JSONObject employee) throws Exception {
        List<JSONObject> family = objects(employeeClaims(employee.optString("empId")).optJSONArray("family"));
        if (family.isEmpty()) {
            family.add(new JSONObject().put("relationship", "Self").put("name", employee.optString("name")));
        }
        return family;
    }

    // ---- submission ----

    /**
     * Body: the claim rows (by type: "MedicalData", one array per vehicle module,
     * "communicationDetails", or "LTADates" + "LTAData") and "employee": [{pin, empId, token,
     * reqToken, payEleCode, fileName, fileString (the attachments PDF), declarationString (the
     * signed declaration PDF), documentNum, currentClaims, reportType}].
     */
    private void submit(StubCall call) throws Exception {
        JSONObject body = call.json();
        JSONArray employees = body.optJSONArray("employee");
        JSONObject claim = employees == null ? null : employees.optJSONObject(0);
        if (claim == null) {
            throw StubCall.failure("Invalid request");
        }
        StubData.Session session = session(text(claim, "pin"), text(claim, "token"));
        if (!session.empId.equalsIgnoreCase(text(claim, "empId"))) {
            throw StubCall.authFailure(StubCall.SESSION_EXPIRED);
        }
        String typeId = typeIdByPayEleCode(text(claim, "payEleCode"));
        JSONObject type = type(typeId);
        JSONObject employee = session.employee();

        // The rows with every field the form asks for, and whether the claim needs bills and a
        // declaration.
        List<JSONObject> rows = new ArrayList<>();
        boolean needsBills = type.optBoolean("attachments");
        boolean needsDeclaration = false;
        double total = 0;
        if (type.has("modules")) {
            for (JSONObject module : objects(type.optJSONArray("modules"))) {
                for (JSONObject row : objects(body.optJSONArray(module.optString("id")))) {
                    total += checkRow(employee, row, module.optJSONArray("fields"));
                    rows.add(row.put("moduleType", module.optString("id")));
                    needsDeclaration |= module.optString("id").equals(type.optString("declarationModule"));
                }
            }
        } else if (type.has("payableTypes")) {
            needsDeclaration = true;
            JSONObject payableType = null;
            for (JSONObject candidate : objects(type.optJSONArray("payableTypes"))) {
                if (candidate.optString("name").equals(type.optString("taxable")) != body.has("LTAData")) {
                    payableType = candidate;
                }
            }
            needsBills = payableType.optBoolean("attachments");
            if (body.has("LTAData")) {
                List<JSONObject> dates = objects(body.optJSONArray("LTADates"));
                List<JSONObject> journeys = objects(body.optJSONArray("LTAData"));
                for (int i = 0; i < journeys.size(); i++) {
                    // One claim row: the leave dates, the journey and its traveller.
                    JSONObject row = new JSONObject(journeys.get(i).toString());
                    JSONObject traveller = objects(row.optJSONArray("LTAtravelers")).stream().findFirst().orElse(new JSONObject());
                    row.remove("LTAtravelers");
                    copyInto(row, i < dates.size() ? dates.get(i) : new JSONObject());
                    copyInto(row, traveller);
                    total += checkRow(employee, row, payableType.optJSONArray("fields"));
                    checkLtaDates(row);
                    rows.add(row);
                }
            } else {
                total = number(text(claim, "currentClaims"));
                rows.add(new JSONObject().put("fare", text(claim, "currentClaims")));
            }
            for (JSONObject row : rows) {
                row.put("payableType", payableType.optString("name"));
            }
        } else {
            for (JSONObject row : objects(body.optJSONArray(type.optString("rows")))) {
                total += checkRow(employee, row, type.optJSONArray("fields"));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            throw StubCall.failure("Please enter the claim details.");
        }
        checkAgainstEarlierClaims(session.empId, typeId, rows);

        if (Math.abs(number(text(claim, "currentClaims")) - total) > 0.01) {
            throw StubCall.failure("The claim amount does not match the claim details.");
        }
        if (total <= 0) {
            throw StubCall.failure("Invalid amount entered.");
        }
        if (total > limits(session.empId, typeId, type)[3] + 0.001) {
            throw StubCall.failure("The claimed amount exceeds the available limit.");
        }
        int billsSize = needsBills ? pdfSize(text(claim, "fileString")) : 0;
        if (needsBills && (billsSize <= 0 || number(text(claim, "documentNum")) < 1)) {
            throw StubCall.failure("Please attach the bills for your claim.");
        }
        int declarationSize = needsDeclaration ? pdfSize(text(claim, "declarationString")) : 0;
        if (needsDeclaration && declarationSize <= 0) {
            throw StubCall.failure("Declaration not found. Please sign the declaration.");
        }
        if (!data.useReqToken(session, text(claim, "reqToken"))) {
            throw StubCall.failure("This claim form has expired. Please open it again.");
        }

        int number = type.optInt("nextVoucher", 1);
        type.put("nextVoucher", number + 1);
        String voucherNo = typeId + "/" + number;
        JSONObject stored = new JSONObject();
        stored.put("type", typeId);
        stored.put("voucherNo", voucherNo);
        stored.put("claimDate", DAY.format(LocalDate.now()));
        stored.put("amount", total);
        stored.put("approvedAmount", 0);
        stored.put("status", PENDING);
        stored.put("documents", needsBills ? (int) number(text(claim, "documentNum")) : 0);
        stored.put("billsPdfBytes", billsSize);
        stored.put("declarationPdfBytes", declarationSize);
        stored.put("details", new JSONArray(rows));
        claimList(session.empId).put(stored);

        JSONObject answer = StubCall.success("Details inserted successfully.");
        answer.put("VoucherNo", voucherNo);
        call.answer(answer);
    }

    /**
     * Every field of the form filled in, dates inside the bill window, amounts positive numbers;
     * returns the row's amount.
     */
    private double checkRow(JSONObject employee, JSONObject row, JSONArray template) {
        double amount = 0;
        for (JSONObject field : objects(template)) {
            String value = text(row, field.optString("id"));
            if (value.isEmpty()) {
                throw StubCall.failure("All fields are mandatory.");
            }
            if (field.optBoolean("date")) {
                LocalDate date = date(value);
                if (date.isBefore(windowStart(employee)) || date.isAfter(LocalDate.now())) {
                    throw StubCall.failure("The date " + value + " is outside the claim period.");
                }
            }
            if (field.optBoolean("amount")) {
                double rowAmount = number(value);
                if (rowAmount <= 0) {
                    throw StubCall.failure("Invalid amount entered.");
                }
                amount += rowAmount;
            }
        }
        return amount;
    }

    /** The leave ends after it starts and the journey lies within the leave. */
    private static void checkLtaDates(JSONObject row) {
        LocalDate from = date(text(row, "FromDate"));
        LocalDate to = date(text(row, "ToDate"));
        LocalDate travelFrom = date(text(row, "Travelfromdate"));
        LocalDate travelTo = date(text(row, "Traveltodate"));
        if (!to.isAfter(from) || travelFrom.isBefore(from) || travelTo.isAfter(to) || travelTo.isBefore(travelFrom)) {
            throw StubCall.failure("The travel dates should be within the leave dates.");
        }
    }

    /**
     * A bill (medical and vehicle bill number, communication month and phone) is claimed once.
     */
    private void checkAgainstEarlierClaims(String empId, String typeId, List<JSONObject> rows) {
        List<String> keys = new ArrayList<>();
        for (JSONObject earlier : objects(claimList(empId))) {
            if (earlier.optString("type").equals(typeId) && !earlier.optString("status").equals("Rejected")) {
                for (JSONObject row : objects(earlier.optJSONArray("details"))) {
                    keys.add(billKey(typeId, row));
                }
            }
        }
        for (JSONObject row : rows) {
            String key = billKey(typeId, row);
            if (key != null && keys.contains(key)) {
                throw StubCall.failure(typeId.equals("COM")
                        ? "A claim for phone number " + text(row, "phoneNum") + " and month " + text(row, "effectMonth") + " already exists."
                        : "Bill number " + text(row, "billNo") + " has already been claimed.");
            }
            keys.add(key);
        }
    }

    private static String billKey(String typeId, JSONObject row) {
        if (typeId.equals("COM")) {
            return text(row, "effectMonth") + ":" + text(row, "phoneNum");
        }
        return row.has("billNo") ? text(row, "moduleType") + ":" + text(row, "billNo") : null;
    }

    /** The size of the Base64 PDF the app made, or 0 when the text is not one. */
    private static int pdfSize(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return new String(bytes, 0, Math.min(5, bytes.length), StandardCharsets.US_ASCII).equals("%PDF-") ? bytes.length : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---- history ----

    /**
     * Body {Pin, token, payEleCode}: the pending claims of that type, then the processed ones
     * with the amount paid, in the shape MedReimDetJsonMapper reads.
     */
    private void history(StubCall call) throws Exception {
        JSONObject body = call.json();
        StubData.Session session = session(text(body, "Pin"), text(body, "token"));
        String typeId = typeIdByPayEleCode(text(body, "payEleCode"));
        JSONArray pending = new JSONArray();
        JSONArray processed = new JSONArray();
        for (JSONObject claim : objects(claimList(session.empId))) {
            if (!claim.optString("type").equals(typeId)) {
                continue;
            }
            boolean isPending = claim.optString("status").equals(PENDING);
            JSONObject row = new JSONObject();
            row.put("VoucherNo", claim.optString("voucherNo"));
            row.put("ClaimAmt", isPending ? claim.optDouble("amount") : claim.optDouble("approvedAmount"));
            row.put("Status", claim.optString("status"));
            (isPending ? pending : processed).put(row);
        }
        JSONObject answer = StubCall.success("");
        answer.put("ClaimMainHeader", "Claims Pending");
        answer.put("ClaimHeaderList", new JSONArray().put("Voucher No.").put("Claim Date").put("Claim Amt (Rs)").put("Status"));
        answer.put("ClaimRecordLst", pending);
        answer.put("TranMainHeader", "Claimed Till Date");
        answer.put("TranHeaderList", new JSONArray().put("Voucher No.").put("Claim Date").put("Paid Date").put("Paid Amt (Rs)").put("Status"));
        answer.put("TranRecordLst", processed);
        call.answer(answer);
    }

    // ---- data ----

    private JSONObject type(String typeId) {
        JSONObject type = data.section("claims").optJSONObject("types").optJSONObject(typeId == null ? "" : typeId);
        if (type == null) {
            throw StubCall.failure("Unknown claim type");
        }
        return type;
    }

    private String typeIdByPayEleCode(String payEleCode) {
        JSONObject types = data.section("claims").optJSONObject("types");
        for (Iterator<String> it = types.keys(); it.hasNext(); ) {
            String typeId = it.next();
            if (types.optJSONObject(typeId).optString("payEleCode").equalsIgnoreCase(payEleCode)) {
                return typeId;
            }
        }
        throw StubCall.failure("Unknown claim type");
    }

    /** The employee's entry of the section, created empty when there is none. */
    private JSONObject employeeClaims(String empId) {
        JSONObject employees = data.section("claims").optJSONObject("employees");
        if (employees == null) {
            employees = new JSONObject();
            StubData.put(data.section("claims"), "employees", employees);
        }
        JSONObject entry = employees.optJSONObject(empId);
        if (entry == null) {
            entry = new JSONObject();
            StubData.put(employees, empId, entry);
        }
        return entry;
    }

    private JSONArray claimList(String empId) {
        JSONObject entry = employeeClaims(empId);
        JSONArray claims = entry.optJSONArray("claims");
        if (claims == null) {
            claims = new JSONArray();
            StubData.put(entry, "claims", claims);
        }
        return claims;
    }

    /** Annual plan, claimed till date (paid), pending, available limit. */
    private double[] limits(String empId, String typeId, JSONObject type) {
        double plan = type.optDouble("annualPlan", 0);
        double paid = 0;
        double pending = 0;
        for (JSONObject claim : objects(claimList(empId))) {
            if (claim.optString("type").equals(typeId)) {
                if (claim.optString("status").equals(PENDING)) {
                    pending += claim.optDouble("amount", 0);
                } else {
                    paid += claim.optDouble("approvedAmount", 0);
                }
            }
        }
        return new double[]{plan, paid, pending, Math.max(0, plan - paid - pending)};
    }

    /** Bills of the last billWindowDays days count, none from before the date of joining. */
    private LocalDate windowStart(JSONObject employee) {
        LocalDate start = LocalDate.now().minusDays(data.section("claims").optInt("billWindowDays", 365));
        try {
            LocalDate joined = LocalDate.parse(employee.optString("doj"), DAY);
            return joined.isAfter(start) ? joined : start;
        } catch (DateTimeParseException e) {
            return start;
        }
    }

    private static LocalDate date(String value) {
        try {
            return LocalDate.parse(value, DAY);
        } catch (DateTimeParseException e) {
            throw StubCall.failure("Invalid date " + value + ".");
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw StubCall.failure("Invalid amount entered.");
        }
    }

    private static String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static void copyInto(JSONObject target, JSONObject source) {
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            StubData.put(target, key, source.opt(key));
        }
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(array.optJSONObject(i));
            }
        }
        return list;
    }
}
