/*
 * Plain GET request that inherits the client and pinning setup but overrides addDefaultHeaders to
 * add no headers.
 */
package com.norvenex.norvenexESS.data.net.base;

public class HttpGetRequest extends HttpRequest {

    String requestUrl;

    public HttpGetRequest(String url) {
        super(url);
        this.requestUrl = url;
    }


    @Override
    protected void addDefaultHeaders() {

    }


}
