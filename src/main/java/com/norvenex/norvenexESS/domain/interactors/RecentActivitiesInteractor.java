package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.PreferenceRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

/**
 * Reads the recent activities kept in preferences. The repository must be a PreferenceRepository,
 * which run() casts it to.
 */
public class RecentActivitiesInteractor extends Interactor {

    public RecentActivitiesInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((PreferenceRepository) repository).getRecentActivities();
    }
}
