package com.norvenex.norvenexESS;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The application object named in the manifest. It holds the one Volley request queue, sets up
 * the trust for Volley's https requests from the certificates in res/raw, and records the screen
 * events the app reports.
 */
public class AndroidApplication extends Application {

    public static final String TAG = AndroidApplication.class.getSimpleName();

    /**
     * Shared flag that screens set to allow or block their options-menu actions.
     */
    public static boolean clickable = true;

    private static AndroidApplication mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // FirebaseInstanceId needs the default FirebaseApp; its options come from the
        // google_app_id / gcm_defaultSenderId / google_api_key / project_id strings.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
    }

    public static synchronized AndroidApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues a request on the shared queue, tagged with TAG unless it already has a tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (req.getTag() == null) {
            req.setTag(TAG);
        }
        getRequestQueue().add(req);
    }

    /**
     * Records a user event (screen opened, button clicked) under TAG in the log.
     */
    public void whichEvent(String eventName) {
        Log.i(TAG, "Event: " + eventName);
    }

    /**
     * Called before a Volley request to url: makes HttpsURLConnection, which Volley uses, trust
     * the certificate bundled in res/raw for that host (s6.* -> s6exty, ess.* -> ess, any other
     * host -> hcmapp), together with the other bundled certificates so that requests already
     * queued for other hosts still connect. A failure is logged and leaves the previous trust
     * in place.
     */
    public void sslMethod(String url) {
        try {
            String host = new URL(url).getHost();
            int rawId;
            if (host.startsWith("s6.")) {
                rawId = R.raw.s6exty;
            } else if (host.startsWith("ess.")) {
                rawId = R.raw.ess;
            } else {
                rawId = R.raw.hcmapp;
            }

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;
            InputStream caInput = new BufferedInputStream(getResources().openRawResource(rawId));
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            for (int otherId : new int[] {R.raw.s6exty, R.raw.ess, R.raw.hcmapp}) {
                if (otherId != rawId) {
                    InputStream otherInput =
                            new BufferedInputStream(getResources().openRawResource(otherId));
                    try {
                        keyStore.setCertificateEntry("ca" + otherId,
                                cf.generateCertificate(otherInput));
                    } finally {
                        otherInput.close();
                    }
                }
            }

            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            Log.e(TAG, "sslMethod: " + e.getMessage());
        }
    }
}
