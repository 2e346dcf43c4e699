/*
 * A ThreadPoolExecutor subclass that only forwards its constructor arguments to the superclass and
 * adds no behaviour; CacheExecutors builds its shared pool from it.
 */
package com.iqiyi.video.download.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheThreadPoolExecutor extends ThreadPoolExecutor {
    public CacheThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }
}
