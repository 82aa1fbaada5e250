/*
 * Shares one cached thread pool across the SDK; it starts threads as tasks arrive, reuses idle
 * ones and sets no size limit.
 */
package com.pingan.anydoor.sdk.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任意门后台任务共用的线程池
 */
public class ThreadPoolUtil {

    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return THREAD_POOL;
    }
}
