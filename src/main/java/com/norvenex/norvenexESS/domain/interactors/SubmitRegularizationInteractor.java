/*
 * Submits regularization data. submit saves the given string as body and starts execute(), and run
 * sends body to NetworkRepository.submitRegularization and keeps the reply in the inherited result
 * field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class SubmitRegularizationInteractor extends Interactor {

    private Repository repository;
    private String body;

    public SubmitRegularizationInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber,
                                      Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
        result=((NetworkRepository)repository).submitRegularization(body);
    }

    /**
     * The argument is ignored, so run would reuse the body from the last submit call, or null if
     * submit was never called.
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
