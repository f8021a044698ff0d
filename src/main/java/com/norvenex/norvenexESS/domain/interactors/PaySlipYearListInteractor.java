/*
 * Fetches the list of payslip years with no input. getYearList only starts the inherited
 * execute(), and run stores the reply of NetworkRepository.getPayslipYearList in the inherited
 * result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class PaySlipYearListInteractor extends Interactor {


    public PaySlipYearListInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run() throws Exception {
        // Needs a NetworkRepository, because another Repository type fails this cast.
        result=((NetworkRepository)repository).getPayslipYearList();
    }

    public void getYearList()
    {
        execute();
    }
}
