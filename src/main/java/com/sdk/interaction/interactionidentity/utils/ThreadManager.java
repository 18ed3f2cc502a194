/*
 * Lazily creates one shared cached thread pool whose daemon threads are all named identity-sdk, so
 * queued work never keeps the process alive.
 */
package com.sdk.interaction.interactionidentity.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求等耗时任务的公用线程池
 */
public class ThreadManager {
    private static ExecutorService threadPool;

    /**
     * Synchronisation makes creation happen once even when first calls race. The cached pool
     * reuses idle threads and starts new ones without limit.
     */
    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "identity-sdk");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return threadPool;
    }
}
