/*
 * Sends a password reset request. resetPassword stores the body and starts the inherited
 * execute(), and run passes it to NetworkRepository.resetPassword and keeps the reply in the
 * inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class ResetPasswordInteractor extends Interactor {

    private String body;

    public ResetPasswordInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository
            repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;

    }

    /**
     * Call this rather than execute() directly, so that body holds the current request when run
     * reads it.
     */
    public void resetPassword(String body) {
        this.body=body;
        execute();
    }

    @Override
    public void run() throws Exception {
        result=((NetworkRepository)repository).resetPassword(body);
    }
}
