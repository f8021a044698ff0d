package com.norvenex.norvenexESS.data.net.base;

import java.io.File;

import okhttp3.RequestBody;

public class HttpPostUploadRequest extends HttpRequest {

    public HttpPostUploadRequest(String url, String filePath) {
        super(url);

        setImageBody(filePath);
    }

    /**
     * The file is sent as a PUT body with the image media type.
     */
    public void setImageBody(String filePath) {

        requestBuilder.put(RequestBody.create(imageType, new File(filePath)));
    }

}
