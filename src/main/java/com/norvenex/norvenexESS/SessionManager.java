package com.norvenex.norvenexESS;

import android.content.Context;

/**
 * Tracks the signed-in session's inactivity timeout. startSession arms an alarm (through Utils and
 * AlarmManager), every server request pushes it back through updateSessionIfAvailable, and when it
 * fires SessionAlarmReceiver calls sessionExpired, which tells the listener.
 */
public class SessionManager {

    /**
     * Inactivity timeout in milliseconds: five minutes.
     */
    public static final int SESSION_TIMEOUT = 5 * 60 * 1000;

    /**
     * Request code of the session alarm's PendingIntent.
     */
    public static final int SESSION_ALARM_REQUEST_CODE = 1001;

    private static SessionManager sInstance;

    private final Context context;
    private SessionListener listener;
    private volatile boolean sessionActive;

    public interface SessionListener {
        void onSessionExpired();
    }

    private SessionManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the session and arms the timeout alarm.
     */
    public void startSession() {
        sessionActive = true;
        Utils.setSessionAlarm(context, SESSION_TIMEOUT, SESSION_ALARM_REQUEST_CODE);
    }

    /**
     * Restarts the timeout while a session is active; does nothing otherwise (e.g. before login).
     */
    public void updateSessionIfAvailable() {
        if (sessionActive) {
            Utils.setSessionAlarm(context, SESSION_TIMEOUT, SESSION_ALARM_REQUEST_CODE);
        }
    }

    /**
     * Ends the session and cancels the pending alarm, so no expiry is reported afterwards.
     */
    public void finishSession() {
        sessionActive = false;
        Utils.cancelAlarm(context, SESSION_ALARM_REQUEST_CODE);
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Called when the timeout alarm fires or the server no longer accepts the session. Ends an
     * active session and tells the listener once; an already finished session is ignored.
     */
    public void sessionExpired() {
        if (!sessionActive) {
            return;
        }
        finishSession();
        if (listener != null) {
            listener.onSessionExpired();
        }
    }
}
