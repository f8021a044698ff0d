/*
 * Uploads a profile image from a file path: upload saves the path and starts execution, and run
 * passes that path to the network repository's upload call and stores the reply in result.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class UploadProfileImageInteractor extends Interactor {
    private String imagePath;

    public void upload(String imagePath) {
        // Stored first because run reads imagePath from this field, not from a parameter.
        this.imagePath = imagePath;
        execute();
    }

    public UploadProfileImageInteractor(Executor executor, MainThread thread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, thread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).uploadProfileImage(imagePath);
    }

}
