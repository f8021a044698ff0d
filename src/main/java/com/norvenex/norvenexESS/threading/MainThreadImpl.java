/*
 * Runs work on Android's main thread: one lazily created shared instance posts each runnable to a
 * Handler bound to the main looper, so work queued from any thread runs later on the UI thread.
 */
package com.norvenex.norvenexESS.threading;

import android.os.Handler;
import android.os.Looper;

import com.norvenex.norvenexESS.domain.executor.MainThread;

/**
 * MainThread backed by a Handler on the main looper.
 */
public class MainThreadImpl implements MainThread {

    private static MainThread sMainThread;

    private final Handler mHandler;

    private MainThreadImpl() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static synchronized MainThread getInstance() {
        if (sMainThread == null) {
            sMainThread = new MainThreadImpl();
        }
        return sMainThread;
    }
}
