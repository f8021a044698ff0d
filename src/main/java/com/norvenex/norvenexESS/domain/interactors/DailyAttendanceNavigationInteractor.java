/*
 * Loads navigation attendance data for a request body from the network repository.
 * getAttendanceData stores the body and starts Interactor's background cycle, whose onFinished
 * posts the result to the subscriber.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class DailyAttendanceNavigationInteractor extends Interactor {
    /**
     * Hides Interactor's repository field; run casts this one to NetworkRepository, so another
     * Repository throws ClassCastException.
     */
    private Repository repository;
    private String body;

    public DailyAttendanceNavigationInteractor(Executor executor, MainThread mainThread,
                                               ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getNavigationAttendanceData(body);
    }

    public void getAttendanceData(String body) {
        this.body = body;
        execute();
    }

    @Override
    public void execute() {
        super.execute();
    }
}
