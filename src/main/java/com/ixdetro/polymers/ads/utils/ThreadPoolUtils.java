/*
 * A lazily created singleton around a fixed pool of three threads. Tasks beyond three wait in the
 * pool's queue, and the pool is never shut down.
 */
package com.ixdetro.polymers.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One small pool for the ad layer's background work.
 */
public class ThreadPoolUtils {

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static ThreadPoolUtils getInstance() {
        return Holder.sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    private static class Holder {
        private static final ThreadPoolUtils sInstance = new ThreadPoolUtils();
    }
}
