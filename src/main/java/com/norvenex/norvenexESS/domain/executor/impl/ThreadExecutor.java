/*
 * Gives every interactor one lazily built, process-wide pool, so at most CORE_POOL_SIZE requests
 * run at once and the rest wait in the queue; callers only hand over an interactor and get its
 * result through that interactor's own callbacks.
 */
package com.norvenex.norvenexESS.domain.executor.impl;

import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single shared pool for interactors: each runs run(), then onFinished(), or onException(e) when
 * run() throws.
 */
public class ThreadExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    /**
     * In seconds, per the TimeUnit below; it only applies to threads above the core size.
     */
    private static final int KEEP_ALIVE_TIME = 120;

    private static volatile ThreadExecutor sThreadExecutor;

    private final ThreadPoolExecutor mThreadPoolExecutor;

    private ThreadExecutor() {
        // With an unbounded queue the pool stays at CORE_POOL_SIZE threads.
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(final Interactor interactor) {
        // The Future returned by submit is not kept, so the catch below is the only place an
        // exception is seen.
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The try also covers onFinished(), so an exception it throws reaches onException
                // as well.
                try {
                    interactor.run();
                    interactor.onFinished();
                } catch (Exception e) {
                    interactor.onException(e);
                }
            }
        });
    }

    /**
     * Synchronized so that racing first calls still build only one pool.
     */
    public static synchronized Executor getInstance() {
        if (sThreadExecutor == null) {
            sThreadExecutor = new ThreadExecutor();
        }
        return sThreadExecutor;
    }
}
