/*
 * Loads attendance approver data for a request body from the network repository; getApproverData
 * stores the body and starts Interactor's background cycle.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class AttendanceApproverInteractor extends Interactor {
    /**
     * Hides Interactor's repository field; run reads this one and casts it to NetworkRepository,
     * so any other Repository fails with ClassCastException.
     */
    private Repository repository;
    private String body;

    public AttendanceApproverInteractor(Executor executor, MainThread mainThread,
                                        ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getApproverData(body);
    }

    public void getApproverData(String body) {
        this.body = body;
        execute();
    }

    @Override
    public void execute() {
        super.execute();
    }
}
