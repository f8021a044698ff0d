/*
 * Sends a password change body and flag to the network repository in the background.
 * changePassword stores both and starts Interactor's execute cycle, and the response goes to the
 * subscriber.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class ChangePasswordInteractor extends Interactor {

    private String body;
    private int flag;

    public void changePassword(String body, int flag) {
        // Both fields are set before execute because run reads them.
        this.body = body;
        this.flag = flag;
        execute();
    }

    public ChangePasswordInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).changePassword(body, flag);
    }
}
