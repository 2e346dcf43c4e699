/*
 * Builds one shared, unbounded, cached thread pool whose worker threads are named, non-daemon and
 * at normal priority. The static field is filled once when the class loads. It is filled by
 * createCacheThreadPool, which gives the pool a NamedThreadFactory.
 */
package com.iqiyi.video.download.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.corejar.debug.DebugLog;

public class CacheExecutors {
    public static final CacheThreadPoolExecutor cacheThreadPool = createCacheThreadPool();

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private String threadPrefix;

        public NamedThreadFactory(String threadPrefix) {
            this.threadPrefix = threadPrefix;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable r) {
            // Numbering starts at 1, so the first two workers are named "CacheThread#1" and
            // "CacheThread#2". getAndIncrement keeps each number unique even when threads are
            // created concurrently.
            Thread t = new Thread(r, this.threadPrefix + "#" + this.threadNumber.getAndIncrement());
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here. 5 is Thread.NORM_PRIORITY.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 5) {
                t.setPriority(5);
            }
            DebugLog.log("DownloadThreadFactory", "create thread:" + t.getName());
            return t;
        }
    }

    public static synchronized CacheThreadPoolExecutor createCacheThreadPool() {
        CacheThreadPoolExecutor cacheThreadPoolExecutor;
        synchronized (CacheExecutors.class) {
            // With zero core threads, no upper bound and a SynchronousQueue, each submitted task
            // either takes an idle worker or starts a new thread. A worker that stays idle for 60
            // seconds exits.
            cacheThreadPoolExecutor = new CacheThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("CacheThread"));
        }
        return cacheThreadPoolExecutor;
    }
}
