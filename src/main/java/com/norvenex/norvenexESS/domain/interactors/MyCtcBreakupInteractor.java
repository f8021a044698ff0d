package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

/**
 * Fetches the CTC breakup. NetworkRepository extracts the CTC details and runs the sanity rules
 * before the result reaches the subscriber.
 */
public class MyCtcBreakupInteractor extends Interactor {

    public MyCtcBreakupInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        // Stored in the inherited field, which run() casts to NetworkRepository.
        this.repository = repository;
    }

    public void getMyCtcBreakUp() {
        execute();
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getMyCtcBreakUp();
    }
}
