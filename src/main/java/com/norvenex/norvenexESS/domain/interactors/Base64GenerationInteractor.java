/*
 * Turns the file at a path into a Base64 string through the executor and hands it to a
 * Base64GenerationSubscriber on the main thread. It bypasses ResponseSubscriber: the base class
 * gets null, so results travel only through callback.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.domain.Base64Generator;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class Base64GenerationInteractor extends Interactor {

    private Base64GenerationSubscriber callback;
    private String path;
    private String base64String;

    public Base64GenerationInteractor(Executor executor, MainThread mainThread, Base64GenerationSubscriber callback) {
        super(executor, mainThread, null);
        this.callback = callback;
    }

    public void generateBase64StringPdf(String path) {
        this.path = path;
        execute();
    }

    public interface Base64GenerationSubscriber {
        void onComplete(String base64);
    }

    @Override
    public void run() {
        Base64Generator base64Generator = new Base64Generator();
        // Kept in a field so that onFinished can post it after run.
        base64String = base64Generator.generate(path);
    }

    @Override
    public void onFinished() {
        // Overrides the base version entirely, so the inherited result and running flags are left
        // as they are.
        notifyComplete(base64String);
    }

    protected void notifyComplete(final String base64) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // When callback is null, the string is dropped without error.
                if (callback != null) {
                    callback.onComplete(base64);
                }
            }
        });
    }
}
