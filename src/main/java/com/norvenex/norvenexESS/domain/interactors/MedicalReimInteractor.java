/*
 * Requests data through NetworkRepository.getMedicalReimData, which takes no arguments, and stores
 * the reply in the inherited result field. execute(String) records the given string before
 * starting the inherited execute().
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class MedicalReimInteractor extends Interactor {

   private Repository repository;
   private String body;

    public MedicalReimInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
         // The constructor's repository must be a NetworkRepository, or this cast throws at run
         // time.
         result=((NetworkRepository)repository).getMedicalReimData();
    }

    @Override
    public void execute(String body) {
        this.body=body;
        super.execute();
    }
}
