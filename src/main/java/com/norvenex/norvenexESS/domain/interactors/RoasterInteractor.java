/*
 * Fetches attendance data. getAttendanceData stores the data string as body and calls execute(),
 * which here only forwards to the inherited execute(). run then passes body to
 * NetworkRepository.getAttendanceData and keeps the reply in the inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class RoasterInteractor extends Interactor {

    /**
     * This field is set by the constructor and read by run. It must be a NetworkRepository for the
     * cast in run to succeed.
     */
    private Repository repository;
    private String body;

    public RoasterInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository=repository;
    }

    @Override
    public void run()throws Exception {
        result=((NetworkRepository)repository).getAttendanceData(body);
    }

    @Override
    public void execute() {
        super.execute();
    }

    public void getAttendanceData(String data)
    {
        this.body=data;
        execute();
    }
}
