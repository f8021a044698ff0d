/*
 * Fetches payslip data for a given month and year. getMonthData stores both strings and starts the
 * inherited execute(), and run passes them to NetworkRepository.getPaySlipMonthData and keeps the
 * reply in the inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class PaySlipMonthDataInteractor extends Interactor {


    /**
     * These package-private fields are written by getMonthData and read by run. Setting them
     * through getMonthData gives run the pair for that call.
     */
    String month,year;
    public void getMonthData(String month, String year)
    {
        this.month=month;
        this.year=year;
        execute();
    }
    public PaySlipMonthDataInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
        result=((NetworkRepository)repository).getPaySlipMonthData(month,year);
    }
}
