/*
 * Loads personal info data. run calls getPersonalInfoData directly on the held Repository, without
 * casting, and stores the reply in the inherited result field. execute(String) records the body
 * before starting the inherited execute().
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class PersonalInfoInteractor extends Interactor {

    /**
     * This field is set by the constructor, and it is the one run reads.
     */
    private Repository repository;
    private String body;

    public PersonalInfoInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
        this.result=this.repository.getPersonalInfoData();
    }

    @Override
    public void execute(String body) {
        this.body=body;
        super.execute();
    }
}
