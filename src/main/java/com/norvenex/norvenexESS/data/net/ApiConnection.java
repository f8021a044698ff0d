/*
 * Static helpers that each construct one HttpRequest kind for a URL: a plain GET, a POST carrying
 * a JSON string, or an upload POST that takes a local file path. Callers receive only the
 * HttpRequest type.
 */
package com.norvenex.norvenexESS.data.net;

import com.norvenex.norvenexESS.data.net.base.HttpGetRequest;
import com.norvenex.norvenexESS.data.net.base.HttpPostRequest;
import com.norvenex.norvenexESS.data.net.base.HttpPostUploadRequest;
import com.norvenex.norvenexESS.data.net.base.HttpRequest;

/**
 * Factory class that creates instances of {@link HttpRequest}.
 */
public class ApiConnection {

    public static HttpRequest createGET(String url) {
        return new HttpGetRequest(url);
    }

    public static HttpRequest createPOST(String url, String json) {
        return new HttpPostRequest(url, json);
    }

    public static HttpRequest createUploadPOST(String url, String filePath) {
        return new HttpPostUploadRequest(url, filePath);
    }
}
