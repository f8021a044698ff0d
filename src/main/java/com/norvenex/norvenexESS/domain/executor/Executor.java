package com.norvenex.norvenexESS.domain.executor;

import com.norvenex.norvenexESS.domain.interactors.Interactor;

/**
 * Runs interactors off the main thread.
 */
public interface Executor {

    void execute(final Interactor interactor);
}
