/*
 * Builds a PDF from a list of file paths and reports the output path on the main thread.
 * generatePdf stores the destination and list and then starts the inherited execute(). run has a
 * new PdfGenerator write the file and keeps the path it returns, and onFinished posts that path
 * through mainThread. The base class is given a null ResponseSubscriber, so the path reaches
 * callers only through this class's own callback.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.domain.PdfGenerator;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

import java.util.List;

public class PdfGenerationInteractor extends Interactor {

    public interface PdfGenerationSubscriber{
        void onComplete(String path);
    }

    private List<String> pathList;
    private String destPath;
    private String path;
    private PdfGenerationSubscriber callback;

    public PdfGenerationInteractor(Executor executor, MainThread mainThread, PdfGenerationSubscriber subscriber) {
        super(executor, mainThread, null);
        this.callback=subscriber;
    }

    public void generatePdf(String destPath,List<String> pathList){
        this.pathList=pathList;
        this.destPath=destPath;
        execute();
    }

    @Override
    public void run(){
        PdfGenerator generator=new PdfGenerator();
        this.path=generator.generate(destPath,pathList);
    }

    @Override
    public void onFinished() {
        deliverResult(path);
    }

    protected void deliverResult(final String result) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // When no callback was supplied, the path is dropped.
                if(callback!=null) callback.onComplete(result);
            }
        });
    }
}
