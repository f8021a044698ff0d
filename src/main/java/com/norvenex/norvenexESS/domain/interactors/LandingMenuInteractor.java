/*
 * Loads landing menu data over the network. execute(String) saves the request body and then starts
 * the inherited execute(), and run passes that body to NetworkRepository.getLandingMenuData and
 * keeps the return value in the inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class LandingMenuInteractor extends Interactor {

    private String body;

    public LandingMenuInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository
            repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run()throws Exception {
        // Needs a NetworkRepository, because any other Repository fails this cast at run time.
        result=((NetworkRepository)repository).getLandingMenuData(body);
    }

    @Override
    public void execute(String body) {
        this.body=body;
        super.execute();
    }

}
