/*
 * Base for the app's HTTP requests. The constructor builds an OkHttp client with 50-second
 * timeouts, pins the server key for three host groups to a certificate bundled as a raw resource,
 * and prepares a request builder for the URL. Subclasses then shape that builder by choosing
 * method, body and headers. call refreshes the session if one is given, runs the request
 * synchronously and rejects non-2xx replies. It then checks the first peer certificate against the
 * same bundled one and returns the body as a string.
 */
package com.norvenex.norvenexESS.data.net.base;

import android.util.Log;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest implements Callable<String> {

    /**
     * Protocol plus host of the request URL, with port and path dropped; used to pick the bundled
     * certificate. It stays empty if parsing fails, so no certificate matches.
     */
    protected String baseUrl = "";

    protected static final MediaType textType = MediaType.parse("application/text; charset=utf-8");

    protected static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Used by HttpPostUploadRequest for file bodies.
     */
    protected static final MediaType imageType = MediaType.parse("image/*");

    /**
     * Built once per instance in the constructor, with its timeouts and any pinner fixed there.
     */
    protected OkHttpClient client;

    /**
     * Subclasses add method, body and headers here; call builds the final Request from it.
     */
    protected Request.Builder requestBuilder;

    protected HttpRequest(String url) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The three timeouts are set separately, 50 seconds each, for connecting, writing and
        // reading.
        builder.connectTimeout(50, TimeUnit.SECONDS);
        builder.writeTimeout(50, TimeUnit.SECONDS);
        builder.readTimeout(50, TimeUnit.SECONDS);

        try {

            URL url1 = new URL(url);
            // Only protocol and host are kept, so a URL with a port or a path still matches the
            // host checks below, which ignore case.
            baseUrl = url1.getProtocol() + "://" + url1.getHost();

            InputStream caInput = null;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Each host group maps to its own raw certificate, and the last two hosts share one.
            // Any other host gets no pinner here and no pin check in call.
            if (baseUrl.equalsIgnoreCase("https://s6.payroll.example")) {
                caInput = new BufferedInputStream(AndroidApplication.getInstance().getResources().openRawResource(R.raw.s6exty));
            }else if(baseUrl.equalsIgnoreCase("https://ess.hrportal.example")){
                caInput = new BufferedInputStream(AndroidApplication.getInstance().getResources().openRawResource(R.raw.ess));
            }else if(baseUrl.equalsIgnoreCase("https://appsuat.payroll.example")||baseUrl.equalsIgnoreCase("https://hcmapp.hrportal.example")){
                caInput = new BufferedInputStream(AndroidApplication.getInstance().getResources().openRawResource(R.raw.hcmapp));
            }

            if (caInput != null) {
                Certificate ca;

                try {
                    ca = cf.generateCertificate(caInput);
                } finally {
                    // finally closes the resource stream even when certificate parsing throws.
                    caInput.close();
                }

                // Pins this URL's exact host to the SHA-256 hash of the bundled certificate's
                // public key, so OkHttp fails the handshake when the server's chain lacks that
                // key.
                builder.certificatePinner(new CertificatePinner.Builder()
                        .add(url1.getHost(), CertificatePinner.pin(ca))
                        .build());
            }
        }catch (Exception e){
            // An exception while parsing the URL or the certificate is printed and skipped,
            // leaving the client without a pinner.
            e.printStackTrace();
        }

        this.requestBuilder = new Request.Builder();
        this.requestBuilder.url(url);

        this.client = builder.build();

        // Called last, after requestBuilder exists. A subclass override runs before the subclass
        // constructor's own assignments, so it must not rely on subclass fields.
        addDefaultHeaders();
    }

    /**
     * Default for each request class that doesn't override it; HttpGetRequest overrides it with an
     * empty body.
     */
    protected void addDefaultHeaders() {

        this.requestBuilder.addHeader("Content-Type","application/json;charset=utf-8");
        this.requestBuilder.addHeader("charset","UTF-8");
    }

    public void addAuthHeader(String token) {

        // The value is a leading space, Basic, a space and the token exactly as given; no encoding
        // is applied here.
        this.requestBuilder.addHeader("Authorization", " Basic "+ token);
    }

    @Override
    public String call(SessionManager sessionManager) throws Exception {

        // A null session manager skips the refresh, and the request goes out with the headers
        // added so far.
        if(sessionManager != null) {

            sessionManager.updateSessionIfAvailable();
        }


        // execute blocks the calling thread until a reply arrives or a timeout fires.
        Response response = client.newCall(this.requestBuilder.build()).execute();

        // Codes outside 200-299 count as failures; the response is closed before throwing so its
        // connection is released.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        // Only the first peer certificate is compared with the bundled one
        Iterator<Certificate> peerCertificates = response.handshake().peerCertificates().iterator();

        // With no peer certificate the pin check is skipped.
        if (peerCertificates.hasNext()) {

            String pin = CertificatePinner.pin(peerCertificates.next());

            InputStream caInput = null;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Log.d("BaseURl: ",baseUrl.toString());
            // Same host-to-resource choice as in the constructor; a host outside these groups
            // skips the check and its body is returned unchecked.
            if (baseUrl.equalsIgnoreCase("https://s6.payroll.example")) {
                caInput = new BufferedInputStream(AndroidApplication.getInstance().getResources().openRawResource(R.raw.s6exty));
            }else if(baseUrl.equalsIgnoreCase("https://ess.hrportal.example")){
                caInput = new BufferedInputStream(AndroidApplication.getInstance().getResources().openRawResource(R.raw.ess));
            }else if(baseUrl.equalsIgnoreCase("https://appsuat.payroll.example")||baseUrl.equalsIgnoreCase("https://hcmapp.hrportal.example")){
                caInput = new BufferedInputStream(AndroidApplication.getInstance().getResources().openRawResource(R.raw.hcmapp));
            }

            if (caInput != null) {
            Certificate ca;

            ca = cf.generateCertificate(caInput);

            caInput.close();

            String localpin = CertificatePinner.pin(ca);

            // Both pins come from CertificatePinner.pin and are compared ignoring case; a mismatch
            // closes the response and throws a generic message.
            if (!localpin.equalsIgnoreCase(pin)) {
                response.close();
                throw new Exception("Something went wrong please try again.");
            }
            }

        }

        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

}
