/*
 * Records a landing menu visit in preferences. execute(String) keeps the data string and starts
 * the inherited execute(), and run hands that string to PreferenceRepository.updateMenuVisit.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.PreferenceRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class LandingMenuVisitUpdateInteractor extends Interactor {

    private String data;

    public LandingMenuVisitUpdateInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber,
                                            Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    /**
     * Nothing is assigned to result here. The repository must be a PreferenceRepository, or the
     * cast throws.
     */
    @Override
    public void run() {
        ((PreferenceRepository)repository).updateMenuVisit(data);
    }

    @Override
    public void execute(String data) {
        this.data = data;
        super.execute();
    }
}
