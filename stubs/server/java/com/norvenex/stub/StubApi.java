// Stand-in for the HR server: not part of the app. Base of the stand-in's areas.
package com.norvenex.stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * One area of the stand-in server (accounts, menus, leave, ...). A subclass adds its routes in
 * routes() and works on the shared data; StubServer.start registers it with one line.
 */
public abstract class StubApi {

    /** Host of RestApiImpl's ESSMOB calls. */
    protected static final String ESS = "ess.hrportal.example";
    /** Host of RestApiImpl's attendance / time calls. */
    protected static final String HCMAPP = "hcmapp.hrportal.example";

    /** AES key and cipher of com.norvenex.norvenexESS.Encryption, mirrored here to read its output. */
    private static final String ENCRYPTION_KEY = "NorvenexESSKey16";
    private static final String ENCRYPTION_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    protected StubData data;

    /**
     * Adds this area's routes, e.g.
     * {@code server.on("GET", ESS, "/ESSMOB/REST/Some/Service/{pin}/{token}", this::someRead);}
     */
    protected abstract void routes(StubServer server);

    /**
     * The session named by the pin and token the app sends; refuses with the authentication
     * failure when there is none.
     */
    protected StubData.Session session(String pin, String token) {
        StubData.Session session = data.session(pin, token);
        if (session == null) {
            throw StubCall.authFailure(StubCall.SESSION_EXPIRED);
        }
        return session;
    }

    /** As session(pin, token), for calls that carry only the token. */
    protected StubData.Session sessionByToken(String token) {
        StubData.Session session = data.sessionByToken(token);
        if (session == null) {
            throw StubCall.authFailure(StubCall.SESSION_EXPIRED);
        }
        return session;
    }

    /** The employee with this id; refuses with "Employee not found" when there is none. */
    protected JSONObject employee(String empId) {
        JSONObject employee = data.employee(empId);
        if (employee == null) {
            throw StubCall.failure("Employee not found");
        }
        return employee;
    }

    /**
     * Reads a value made by the app's Encryption (Base64 of AES/ECB/PKCS5 with its key; line
     * breaks allowed). Returns null when the text is not such a value.
     */
    protected static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] cipherText = Base64.getMimeDecoder().decode(encoded.trim());
            Cipher cipher = Cipher.getInstance(ENCRYPTION_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ENCRYPTION_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The field as trimmed text ("" when missing or null). */
    protected static String text(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key).trim();
    }
}
