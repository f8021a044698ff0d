/*
 * Fetches MedReim detail data. execute(String) saves the request body and starts the inherited
 * execute(), and run sends that body to NetworkRepository.getMedReimDetData and keeps the reply in
 * the inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class MedReimDetailsInteractor extends Interactor {

    /**
     * This field is set by the constructor and read by run, so it is the repository this class
     * actually calls.
     */
    private Repository repository;
    private String body;

    public MedReimDetailsInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;

    }

    @Override
    public void run() throws Exception {
         result=((NetworkRepository)repository).getMedReimDetData(body);
    }

    @Override
    public void execute(String body) {
        this.body=body;
        super.execute();
    }
}
