/*
 * Fetches date and time attendance data from the network repository with no request body;
 * getDateTimeAttendence only starts Interactor's execute cycle.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class DateAndTimeAttendenceInteractor extends Interactor {
    /**
     * Hides Interactor's repository field; run casts this one to NetworkRepository.
     */
    private Repository repository;

    public DateAndTimeAttendenceInteractor(Executor executor, MainThread mainThread,
                                           ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository = repository;
    }

    /**
     * Declared without throws, so the repository call here can throw only unchecked exceptions.
     */
    @Override
    public void run() {
        result = ((NetworkRepository) repository).getDateTimeAttendenceData();
    }

    public void getDateTimeAttendence() {
        execute();
    }

    @Override
    public void execute() {
        super.execute();
    }
}
