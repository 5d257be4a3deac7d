package com.brarivan.glt.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for background work. Some callers start a Looper on the pool thread and keep it
 * (Looper.prepare/loop), so the pool grows on demand instead of having a fixed size, and idle
 * threads end after 60 s. Threads are daemons so they never keep the process alive.
 */
public class ThreadPoolUtils {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "glt-pool-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }
}
