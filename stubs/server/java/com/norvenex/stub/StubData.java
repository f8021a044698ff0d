// Stand-in for the HR server: not part of the app. The stand-in's data, held in memory.
package com.norvenex.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * stubs/data.json loaded into memory at start, plus the live sessions. Writes change these objects,
 * so the next read shows them; the file itself is never written. StubServer runs every handler
 * while holding this object's lock.
 */
public class StubData {

    /**
     * A logged-in employee: the pin and token the login answered, which later calls carry in
     * their path or body.
     */
    public static class Session {
        public final String empId;
        public final String pin;
        public final String token;
        private final StubData data;

        Session(StubData data, String empId, String pin, String token) {
            this.data = data;
            this.empId = empId;
            this.pin = pin;
            this.token = token;
        }

        public JSONObject employee() {
            return data.employee(empId);
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JSONObject root;
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, String> reqTokens = new HashMap<>();

    private StubData(JSONObject root) {
        this.root = root;
    }

    static StubData load(File file) throws Exception {
        return new StubData(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    /** The whole data file as loaded (and changed since). */
    public JSONObject root() {
        return root;
    }

    /**
     * A top-level section ("payroll", "leave", ...), created empty when the file has none.
     */
    public JSONObject section(String name) {
        JSONObject section = root.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            put(root, name, section);
        }
        return section;
    }

    /** A top-level list ("employees", "outbox", ...), created empty when the file has none. */
    public JSONArray list(String name) {
        JSONArray list = root.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            put(root, name, list);
        }
        return list;
    }

    public List<JSONObject> employees() {
        List<JSONObject> employees = new ArrayList<>();
        JSONArray array = list("employees");
        for (int i = 0; i < array.length(); i++) {
            employees.add(array.optJSONObject(i));
        }
        return employees;
    }

    /** The employee with this employee id, or null. */
    public JSONObject employee(String empId) {
        return employeeWhere("empId", empId);
    }

    /**
     * The first employee whose field equals the value, ignoring case and surrounding blanks, or
     * null. A null or blank value finds nobody.
     */
    public JSONObject employeeWhere(String field, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (JSONObject employee : employees()) {
            if (employee.optString(field).trim().equalsIgnoreCase(value.trim())) {
                return employee;
            }
        }
        return null;
    }

    /**
     * The company named by the employee's companyCode (an empty object when there is none): its
     * corporation code, HCM company code, oid, database name, name ...
     */
    public JSONObject company(JSONObject employee) {
        JSONArray companies = list("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.optJSONObject(i);
            if (company.optString("companyCode").equalsIgnoreCase(employee.optString("companyCode"))) {
                return company;
            }
        }
        return new JSONObject();
    }

    /** The employee's manager (the employee named by its managerId), or null. */
    public JSONObject manager(JSONObject employee) {
        return employee(employee.optString("managerId"));
    }

    /** The employees whose managerId is this employee's id. */
    public List<JSONObject> subordinates(JSONObject employee) {
        List<JSONObject> subordinates = new ArrayList<>();
        for (JSONObject other : employees()) {
            if (other.optString("managerId").equalsIgnoreCase(employee.optString("empId"))) {
                subordinates.add(other);
            }
        }
        return subordinates;
    }

    public boolean isManager(JSONObject employee) {
        return !subordinates(employee).isEmpty();
    }

    /**
     * Opens a session for the employee with a fresh pin and token; the employee's earlier sessions
     * end.
     */
    public Session login(JSONObject employee) {
        String empId = employee.optString("empId");
        endSessions(empId);
        String pin = randomDigits(6);
        Session session = new Session(this, empId, pin, randomHex(16));
        sessionsByToken.put(session.token, session);
        return session;
    }

    /** The session with this pin and token, or null. */
    public Session session(String pin, String token) {
        Session session = sessionByToken(token);
        return session != null && session.pin.equals(pin) ? session : null;
    }

    /** The session with this token, or null. */
    public Session sessionByToken(String token) {
        return token == null ? null : sessionsByToken.get(token.trim());
    }

    /** Ends every session of the employee. */
    public void endSessions(String empId) {
        Iterator<Session> it = sessionsByToken.values().iterator();
        while (it.hasNext()) {
            if (it.next().empId.equalsIgnoreCase(empId)) {
                it.remove();
            }
        }
    }

    /**
     * A one-time request token that a read hands out (the app's "reqToken") and the following
     * write must bring back.
     */
    public String newReqToken(Session session) {
        String reqToken = randomHex(12);
        reqTokens.put(reqToken, session.empId);
        return reqToken;
    }

    /** Uses up a request token; true when it was handed out to this session's employee. */
    public boolean useReqToken(Session session, String reqToken) {
        return reqToken != null && session.empId.equals(reqTokens.remove(reqToken.trim()));
    }

    /** count random decimal digits, the first not 0. */
    public static String randomDigits(int count) {
        StringBuilder digits = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (digits.length() < count) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /** JSONObject.put without the checked exception (it only throws for NaN numbers). */
    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
