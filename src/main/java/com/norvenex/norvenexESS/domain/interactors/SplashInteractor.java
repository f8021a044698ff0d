/*
 * Decides at startup whether a stored access token exists. authenticate starts the inherited
 * execute(), and run waits SPLASH_DELAY and then sets authenticated when the token is non-empty.
 * onFinished posts the outcome to the main thread, which calls onSuccess(null) on the subscriber
 * or failed("").
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.IPreferenceRepository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class SplashInteractor extends Interactor {
    /**
     * The pause in milliseconds before the token is read, so 3000 is three seconds.
     */
    public static final int SPLASH_DELAY = 3000;

    private IPreferenceRepository repository;
    private boolean authenticated;

    public SplashInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, IPreferenceRepository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    public void authenticate() {
        execute();
    }

    private void postAuthentication() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (authenticated) subscriber.onSuccess(null);
                else subscriber.failed("");
            }
        });
    }

    @Override
    public void run() {
        try {
            // If the sleep is interrupted, the token is not read and authenticated keeps its
            // previous value, which is false on first use.
            Thread.sleep(SPLASH_DELAY);
            this.authenticated = !repository.getAccessToken().isEmpty();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
        postAuthentication();
    }
}
