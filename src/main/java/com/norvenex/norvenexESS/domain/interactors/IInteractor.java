package com.norvenex.norvenexESS.domain.interactors;

/**
 * A background request that can be started, cancelled and asked whether it is running.
 */
public interface IInteractor {

    void execute();

    void execute(String body);

    void execute(String body, String param);

    void cancel();

    boolean isRunning();

    void onFinished();
}
