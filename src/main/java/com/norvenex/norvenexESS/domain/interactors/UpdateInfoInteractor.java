/*
 * Sends a profile-information update to a caller-chosen url with a request body: execute(url,
 * body) records both before starting the inherited execution, and run hands them to the network
 * repository and keeps the response in result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class UpdateInfoInteractor extends Interactor {
    private String url;
    private String body;

    public UpdateInfoInteractor(Executor executor, MainThread thread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, thread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getUpdateInfoData(url, body);
    }

    @Override
    public void execute(String url, String body) {
        // Both fields are set before super.execute, so run sees this call's values.
        this.url = url;
        this.body = body;
        super.execute();
    }
}
