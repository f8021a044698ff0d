/*
 * Fetches approve/reject request data from the network repository through the inherited execute
 * cycle. getApproveRejectRequestData stores body and param, then starts the run, which reads them.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class AppRejAttenReqInteractor extends Interactor {
    private String body;
    private String param;
    /**
     * Hides Interactor's repository field; run casts this one, so it must be a NetworkRepository.
     */
    private Repository repository;

    public AppRejAttenReqInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber,
                                    Repository repository) {
        super(executor, mainThread, subscriber);
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getAppRejRequestData(body, param);
    }

    @Override
    public void execute() {
        super.execute();
    }

    public void getApproveRejectRequestData(String body, String param) {
        // Both fields are set before execute so that run sees them.
        this.body = body;
        this.param = param;
        execute();
    }
}
