/*
 * Request that sends a JSON body with POST, built from a string, a JSONObject or a JSONArray.
 */
package com.norvenex.norvenexESS.data.net.base;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpPostRequest extends HttpRequest {

    public HttpPostRequest(String url, String request) {
        super(url);

        setBody(request);
    }

    /**
     * Each overload calls post on the shared builder, so a later setBody replaces the body set in
     * the constructor; the text always goes out as application/json in UTF-8.
     */
    public void setBody(String request) {

        requestBuilder.post(RequestBody.create(jsonType, request.toString()));
    }

    public void setBody(JSONObject request) {

        requestBuilder.post(RequestBody.create(jsonType, request.toString()));
    }


    public void setBody(JSONArray request) {

        requestBuilder.post(RequestBody.create(jsonType, request.toString()));
    }

}
