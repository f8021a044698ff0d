/*
 * Fetches subordinate attendance data. getSubordinateAttendence stores the request string as body
 * and calls execute(), which only forwards to the inherited execute(). run then passes body to
 * NetworkRepository.getSubordinateAttendenceData and keeps the reply in the inherited result
 * field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class SubordinateAttendenceInteractor extends Interactor {

    private Repository repository;
    private String body;

    public SubordinateAttendenceInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber,
                                      Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run()throws Exception {
        result=((NetworkRepository)repository).getSubordinateAttendenceData(body);
    }

    @Override
    public void execute() {
        super.execute();
    }

    /**
     * This is the entry point that sets body. Calling execute() alone would make run send whatever
     * body was last set, or null.
     */
    public void getSubordinateAttendence(String data)
    {
        this.body=data;
        execute();
    }
}
