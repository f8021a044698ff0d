/*
 * Wraps a single approve/reject detail lookup as an Interactor. getAppRejDetData stores the
 * request body and the OT/COA flag and calls execute, and run passes both to
 * NetworkRepository.getAppRejDetData and keeps what it returns in result.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;

public class TimeAppRejAttenDetInt extends Interactor {
    private Repository repository;
    private String body;
    private int oTCOAFlag;

    public TimeAppRejAttenDetInt(Executor executor,
                                 MainThread mainThread,
                                 ResponseSubscriber subscriber,
                                 Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        // The repository must be a NetworkRepository, or this cast throws ClassCastException
        // inside run.
        result = ((NetworkRepository) repository).getAppRejDetData(body, oTCOAFlag);
    }

    /**
     * Body and flag are stored before execute because run reads them from the fields instead of
     * taking arguments.
     */
    public void getAppRejDetData(String body, int oTCOAFlag) {
        this.body = body;
        this.oTCOAFlag = oTCOAFlag;
        this.execute();
    }
}
