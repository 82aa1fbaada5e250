/*
 * Holds one process-wide pair of fixed three-thread pools, created on demand by createExecutors;
 * every access synchronizes on the single instance, so the pools are seen fully built.
 */
package com.pingan.anydoor.library.hfbitmapfun;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executors image loads run on: one for ImageView loads, one for listener loads. */
public class ThreadPoolHolder {
    private static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();
    private ExecutorService taskExecutor;
    private ExecutorService loadExecutor;

    public static ThreadPoolHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Idempotent: later calls keep the first pools. Until the first call, both getters return
     * null.
     */
    public synchronized void createExecutors() {
        // Only taskExecutor is checked because both pools are always assigned together.
        if (taskExecutor == null) {
            taskExecutor = Executors.newFixedThreadPool(3);
            loadExecutor = Executors.newFixedThreadPool(3);
        }
    }

    public synchronized ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public synchronized ExecutorService getLoadExecutor() {
        return loadExecutor;
    }
}
