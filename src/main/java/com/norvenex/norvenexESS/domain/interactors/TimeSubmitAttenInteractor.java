/*
 * Submits time-attendance entries: submit keeps the body and begins execution, and run posts that
 * body through the network repository and puts the reply in result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class TimeSubmitAttenInteractor extends Interactor {
    private Repository repository;
    private String body;

    public TimeSubmitAttenInteractor(Executor executor, MainThread thread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, thread, subscriber);
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).submitTimeAttendance(body);
    }

    /**
     * Ignores status and reuses the body stored by the latest submit call, which is still null if
     * submit was never called.
     */
    @Override
    public void execute(String status) {
        super.execute();
    }

    public void submit(String body) {
        this.body = body;
        execute();
    }
}
