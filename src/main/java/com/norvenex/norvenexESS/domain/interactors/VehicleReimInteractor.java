/*
 * Fetches vehicle reimbursement data, which needs no request input: getVehicleReimbursementData
 * starts the inherited execution directly, and run asks the network repository for the data and
 * stores it in result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class VehicleReimInteractor extends Interactor {
    private String body;
    private Repository repository;

    public VehicleReimInteractor(Executor executor, MainThread thread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, thread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getVehicleReimData();
    }

    @Override
    public void execute(String body) {
        this.body = body;
        super.execute();
    }

    /**
     * Calls the no-argument execute, so no body is recorded for this request.
     */
    public void getVehicleReimbursementData() {
        execute();
    }
}
