/*
 * Requests summed time-attendance data: getSumData records the body and triggers the inherited
 * execute, after which run passes that body to the network repository and stores the reply in
 * result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class TimeAttendanceSumInteractor extends Interactor {
    private Repository repository;
    private String body;

    public TimeAttendanceSumInteractor(Executor executor, MainThread thread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, thread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getTimeAttenSumData(body);
    }

    public void getSumData(String body) {
        // Must be set before execute, because run reads the body from this field rather than from
        // a parameter.
        this.body = body;
        execute();
    }
}
