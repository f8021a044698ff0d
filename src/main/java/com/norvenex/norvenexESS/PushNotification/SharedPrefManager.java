package com.norvenex.norvenexESS.PushNotification;

import android.content.Context;

/**
 * Single holder of the push-notification preferences, created on first use with the application
 * context.
 */
public class SharedPrefManager {

    private static SharedPrefManager mInstance;

    private final Context mContext;

    private SharedPrefManager(Context context) {
        mContext = context;
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }
}
