/*
 * Fetches the list of payslip months. getMonth stores the month string and starts the inherited
 * execute(), and run passes it to NetworkRepository.getPaySlipMonthList and keeps the reply in the
 * inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class PaySlipMonthListInteractor extends Interactor {


    /**
     * Written by getMonth just before execute() is called, and read by run.
     */
    String month;

    public void getMonth(String month)
    {
        this.month=month;
        execute();
    }

    public PaySlipMonthListInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
        result=((NetworkRepository)repository).getPaySlipMonthList(month);
    }
}
