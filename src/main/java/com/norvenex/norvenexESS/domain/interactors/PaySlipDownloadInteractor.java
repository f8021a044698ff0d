/*
 * Starts a payslip download for one month and year. downloadPaySlip records both strings and
 * starts the inherited execute(), and run passes them to NetworkRepository.downloadPayslip.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class PaySlipDownloadInteractor extends Interactor {


    String month,year;

    public PaySlipDownloadInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }


    public void downloadPaySlip(String month,String year)
    {
        this.month=month;
        this.year=year;
        execute();
    }
    /**
     * run assigns nothing to result, so this interactor sets no response value of its own.
     */
    @Override
    public void run() {
        ((NetworkRepository)repository).downloadPayslip(month,year);
    }
}
