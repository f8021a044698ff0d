/*
 * Fetches attendance summary data for a request body from the network repository. getSumData sets
 * body and starts the run, and the inherited onFinished posts the result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class AttendanceSumInteractor extends Interactor {
    /**
     * Hides Interactor's repository field; run casts this one to NetworkRepository.
     */
    private Repository repository;
    private String body;

    public AttendanceSumInteractor(Executor executor, MainThread mainThread,
                                   ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getAttenSumData(body);
    }

    public void getSumData(String body) {
        // Set before execute, since run reads it.
        this.body = body;
        execute();
    }
}
