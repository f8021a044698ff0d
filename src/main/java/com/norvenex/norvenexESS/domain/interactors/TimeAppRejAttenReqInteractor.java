/*
 * Fetches approve or reject request data. getApproveRejectRequestData stores a body and an int
 * flag and calls execute(), which forwards to the inherited execute(). run passes both values to
 * NetworkRepository.getTimeAppRejRequestData and keeps the reply in the inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class TimeAppRejAttenReqInteractor extends Interactor {

    private Repository repository;
    private String body;
    /**
     * Passed unchanged to the repository call. It stays 0 until getApproveRejectRequestData sets
     * it.
     */
    private int oTCOAFlag;
    public TimeAppRejAttenReqInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber,
                                      Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository=repository;
    }

    @Override
    public void run()throws Exception {
        result=((NetworkRepository)repository).getTimeAppRejRequestData(body,oTCOAFlag);
    }

    @Override
    public void execute() {
        super.execute();
    }

    /**
     * Both fields are written before execute(), so run sends the pair from this call.
     */
    public void getApproveRejectRequestData(String data,int flag)
    {
        this.body=data;
        this.oTCOAFlag=flag;
        execute();
    }
}
