package com.iqiyi.basepay.imageloader;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that keeps one waiting task per identity: a CustomRunnable queued while another with
 * the same identity (for example the same url) still waits replaces that older one in the queue.
 * The identity map is shared by the pools that use it.
 */
public class CustomThreadPoolExecutor extends ThreadPoolExecutor {

    private final Map<String, CustomRunnable> mSameIdentityTaskMap;

    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                    RejectedExecutionHandler handler, Map<String, CustomRunnable> sameIdentityTaskMap) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        mSameIdentityTaskMap = sameIdentityTaskMap;
    }

    @Override
    public void execute(Runnable command) {
        if (command instanceof CustomRunnable && mSameIdentityTaskMap != null) {
            String key = String.valueOf(((CustomRunnable) command).getIdentity());
            synchronized (mSameIdentityTaskMap) {
                CustomRunnable waiting = mSameIdentityTaskMap.put(key, (CustomRunnable) command);
                if (waiting != null && waiting != command) {
                    getQueue().remove(waiting);
                }
            }
        }
        super.execute(command);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if (r instanceof CustomRunnable && mSameIdentityTaskMap != null) {
            String key = String.valueOf(((CustomRunnable) r).getIdentity());
            synchronized (mSameIdentityTaskMap) {
                if (mSameIdentityTaskMap.get(key) == r) {
                    mSameIdentityTaskMap.remove(key);
                }
            }
        }
        super.beforeExecute(t, r);
    }
}
