/*
 * Submits OT data. submit saves the given string as body and starts execute(), and run sends body
 * to NetworkRepository.submiOT and keeps the reply in the inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class SubmitOTInteractor extends Interactor {

    private Repository repository;
    private String body;

    public SubmitOTInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber,
                                      Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
        result=((NetworkRepository)repository).submiOT(body);
    }

    /**
     * The string passed here is discarded, and body is left as the last submit set it, which is
     * null on a new instance.
     */
    @Override
    public void execute(String body) {
        super.execute();
    }

    public void submit(String data)
    {
        this.body=data;
        execute();
    }
}
