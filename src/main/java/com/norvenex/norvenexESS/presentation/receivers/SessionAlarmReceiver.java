package com.norvenex.norvenexESS.presentation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvenex.norvenexESS.SessionManager;

/**
 * Receives the session timeout alarm that Utils.setSessionAlarm schedules and expires the session.
 */
public class SessionAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager.getInstance(context).sessionExpired();
    }
}
