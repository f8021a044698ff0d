/*
 * Uploads a reimbursement. upload stores the request body and starts the inherited execute(), and
 * run passes that body to NetworkRepository.uploadReimburesment and keeps the reply in the
 * inherited result field.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class ReimbursementUploadInteractor extends Interactor {

    private Repository repository;
    private String body;

    public ReimbursementUploadInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber=subscriber;
        this.repository=repository;
    }

    @Override
    public void run()throws Exception {
        // The held repository must be a NetworkRepository, or this cast throws at run time.
        result=((NetworkRepository)repository).uploadReimburesment(body);
    }

    public void upload(String body)
    {
        this.body=body;
        execute();
    }
}
