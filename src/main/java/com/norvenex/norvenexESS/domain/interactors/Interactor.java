/*
 * Base for background use cases. A subclass sets its inputs and calls execute, which flags running
 * and passes the interactor to the Executor. run fills result, and onFinished or onException
 * report back through MainThread.post to the ResponseSubscriber. Inputs must be set before
 * execute, since result and the flags are shared with whatever thread the executor uses.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public abstract class Interactor implements IInteractor {

    protected Repository repository;
    protected Executor executor;
    protected MainThread mainThread;
    protected ResponseSubscriber subscriber;
    protected Entity result;
    /**
     * Marked volatile so that a change made on one thread is visible to others without locking.
     */
    protected volatile boolean cancelled;
    protected volatile boolean running;

    public Interactor(Executor executor, MainThread mainThread,
                      ResponseSubscriber subscriber) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.subscriber = subscriber;
    }

    public abstract void run() throws Exception;

    /**
     * The exception's message, which may be null, becomes the failure text.
     */
    public void onException(Exception e) {
        postError(e.getMessage());
    }

    public void postError(String message) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (subscriber != null) {
                    subscriber.failed(message);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Only sets flags; nothing here interrupts a run already in progress.
        cancelled = true;
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onFinished() {
        // The flags are reset before the post, so isRunning reports false by the time the
        // subscriber sees result.
        running = false;
        cancelled = false;
        notifyResponse(result);
    }

    protected void notifyResponse(Entity result) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (subscriber != null) {
                    subscriber.onResponse(result);
                }
            }
        });
    }

    @Override
    public void execute() {
        running = true;
        executor.execute(this);
    }

    @Override
    public void execute(String body) {
        running = true;
        executor.execute(this);
    }

    @Override
    public void execute(String body, String param) {
        running = true;
        executor.execute(this);
    }
}
