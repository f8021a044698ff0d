package com.norvenex.norvenexESS.domain.executor;

/**
 * Posts work to the UI thread, where interactors deliver their results.
 */
public interface MainThread {

    void post(final Runnable runnable);
}
