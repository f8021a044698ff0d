// Stand-in for the HR server: not part of the app. One request to the stand-in and its answer.
package com.norvenex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request: method, host, path (with the route's "{name}" segments), query, headers and body,
 * plus the ways to answer it. A handler refuses a request by throwing a Refusal (see failure and
 * authFailure); StubServer then sends the refusal's JSON with status 200, the way the app's
 * parsers expect errors (Status / dispMessage / AuthenticationStatus).
 */
public class StubCall {

    /** Status of a refused request. */
    public static final String FAILURE = "Failure";
    /** Status and AuthenticationStatus of a request whose credentials or session are not valid. */
    public static final String AUTHENTICATION_FAILURE = "AuthenticationFailure";
    public static final String SUCCESS = "Success";
    public static final String SESSION_EXPIRED = "Your session has expired. Please login again.";

    /**
     * Thrown by a handler to answer with an error body instead of going on.
     */
    public static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final JSONObject answer;

        public Refusal(JSONObject answer) {
            super(answer.toString());
            this.answer = answer;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    private final String[] segments;
    private final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> matrix = new HashMap<>();
    private final Map<String, String> query = new HashMap<>();
    private byte[] body;
    private boolean answered;

    StubCall(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.US);
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        if (hostHeader == null) {
            hostHeader = "";
        }
        int colon = hostHeader.indexOf(':');
        this.host = (colon >= 0 ? hostHeader.substring(0, colon) : hostHeader).toLowerCase(Locale.US);
        this.path = exchange.getRequestURI().getPath();
        this.segments = segments(path);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        this.body = exchange.getRequestBody().readAllBytes();
    }

    static String[] segments(String path) {
        List<String> list = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                list.add(segment);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Matches this request's path against a route pattern and keeps the "{name}" values. A
     * segment's ";name=value" part (the profile upload's ";filename=...") is kept apart, readable
     * with matrix(name).
     */
    boolean match(String[] pattern) {
        params.clear();
        matrix.clear();
        int i = 0;
        for (; i < pattern.length; i++) {
            if (pattern[i].equals("*") && i == pattern.length - 1) {
                StringBuilder rest = new StringBuilder();
                for (int j = i; j < segments.length; j++) {
                    rest.append(rest.length() > 0 ? "/" : "").append(segments[j]);
                }
                params.put("*", rest.toString());
                return true;
            }
            if (i >= segments.length) {
                return false;
            }
            String segment = segments[i];
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                String[] parts = segment.split(";");
                params.put(pattern[i].substring(1, pattern[i].length() - 1), parts[0]);
                for (int p = 1; p < parts.length; p++) {
                    int eq = parts[p].indexOf('=');
                    matrix.put(eq >= 0 ? parts[p].substring(0, eq) : parts[p], eq >= 0 ? parts[p].substring(eq + 1) : "");
                }
            } else if (!pattern[i].equals(segment)) {
                return false;
            }
        }
        return i == segments.length;
    }

    /** The value of the route's "{name}" segment ("*" for the rest of a wildcard route). */
    public String param(String name) {
        return params.get(name);
    }

    /** A ";name=value" part of a "{...}" segment, or null. */
    public String matrix(String name) {
        return matrix.get(name);
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] bytes() {
        return body;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The body as a JSON object; an empty body is an empty object, anything else that is not a
     * JSON object is refused.
     */
    public JSONObject json() {
        String text = body().trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw failure("Invalid request");
        }
    }

    /** The body as a JSON array; anything else is refused. */
    public JSONArray jsonArray() {
        try {
            return new JSONArray(body().trim());
        } catch (JSONException e) {
            throw failure("Invalid request");
        }
    }

    public boolean answered() {
        return answered;
    }

    public void answer(JSONObject json) throws IOException {
        answer(200, json);
    }

    public void answer(JSONArray json) throws IOException {
        answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void answer(int code, JSONObject json) throws IOException {
        answer(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Any other body (a PDF, an image). */
    public void answer(int code, String contentType, byte[] bytes) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"Status": status, "dispMessage": message}. */
    public static JSONObject status(String status, String dispMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("Status", status);
            json.put("dispMessage", dispMessage);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static JSONObject success(String dispMessage) {
        return status(SUCCESS, dispMessage);
    }

    static JSONObject failureBody(String dispMessage) {
        return status(FAILURE, dispMessage);
    }

    /** Refuses with {"Status":"Failure","dispMessage":message}. */
    public static Refusal failure(String dispMessage) {
        return new Refusal(failureBody(dispMessage));
    }

    /**
     * Refuses with {"Status":"AuthenticationFailure","AuthenticationStatus":"AuthenticationFailure",
     * "dispMessage":message}: the caller is not who it claims or its session is gone.
     */
    public static Refusal authFailure(String dispMessage) {
        JSONObject json = status(AUTHENTICATION_FAILURE, dispMessage);
        try {
            json.put("AuthenticationStatus", AUTHENTICATION_FAILURE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Refusal(json);
    }
}
