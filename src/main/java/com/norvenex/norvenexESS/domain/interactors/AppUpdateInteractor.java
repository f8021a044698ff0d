/*
 * Requests app update data from the network repository, taking the request body through
 * execute(String); Interactor's onFinished delivers the result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class AppUpdateInteractor extends Interactor {


    private String body;

    public AppUpdateInteractor(Executor executor, MainThread mainThread,
                               ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getUpdateAppData(body);
    }

    @Override
    public void execute(String body) {
        // Stored before starting the run, since run reads body. super.execute marks the interactor
        // as running and hands it to the executor.
        this.body = body;
        super.execute();
    }
}
