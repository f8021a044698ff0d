/*
 * Fetches focus user data from the network repository in the background. login stores a body and
 * starts Interactor's execute cycle, and the entity reaches the subscriber through onFinished.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class FocusUserDataInteractor extends Interactor {

    private String body;

    public FocusUserDataInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getFocusUserData();
    }

    public void login(String body) {
        // Set before execute so it is in place when the run starts.
        this.body = body;
        execute();
    }
}
