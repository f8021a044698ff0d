/*
 * Fetches communication reimbursement data from the network repository in the background. Callers
 * start it through execute(String) and receive the entity through Interactor's subscriber
 * callback.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class CommunicationReimInteractor extends Interactor {


    /**
     * Hides Interactor's repository field; run casts this one to NetworkRepository.
     */
    private Repository repository;
    private String body;

    public CommunicationReimInteractor(Executor executor, MainThread mainThread,
                                       ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }


    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getCommunicationReimData();
    }

    @Override
    public void execute(String body) {
        // Assigned before super.execute so the field is set before the run starts.
        this.body = body;
        super.execute();
    }
}
