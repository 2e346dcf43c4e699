/*
 * Process-wide pair of executors: a bounded thread pool for parallel jobs and one scheduled single
 * thread for jobs that must run one at a time. Both are created only by initialize. Before that,
 * submit and submitSerial drop jobs silently because the executors are still null. A parallel job
 * with a delay holds a pool thread while it sleeps, then is submitted again as a separate task. A
 * serial job with a delay is handed to the scheduled executor instead.
 */
package com.velreren.kaizen.kzview.asyncjob;

import com.velreren.kaizen.kzview.utils.KzLog;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutors {
    private static final String TAG = AsyncExecutors.class.getSimpleName();
    // 配置线程

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is CPU_COUNT - 1 kept within 2 to 4: with 8 CPUs, min(7, 4) = 4; with 2 CPUs,
     * max(2, 1) = 2. The maximum with 8 CPUs is 8 * 2 + 1 = 17.
     */
    private static final int CORE_THREAD_NUM = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_THREAD_NUM = CPU_COUNT * 2 + 1;
    private int mCoreThreadNum = CORE_THREAD_NUM;
    private ThreadPoolExecutor mParallelService = null;
    private ScheduledExecutorService mSerialService = null;
    private volatile boolean isInitialize = false;

    private AsyncExecutors() {}


    public static AsyncExecutors get() {
        return SingletonHolder.instance;
    }



    /**
     * Jobs run one after another on a single thread. A positive delay is scheduled in
     * milliseconds, and zero or a negative delay means run as soon as the thread is free.
     */
    final void executeSerial(Runnable job, long mill) {
        if (mSerialService != null && job != null) {
            if (mill > 0) {
                mSerialService.schedule(job, mill, TimeUnit.MILLISECONDS);
            } else {
                mSerialService.submit(job);
            }
        }
    }

    final void executeParallel(final Runnable runnable, final long mill) {
        if (mParallelService == null || runnable == null) {
            return;
        }
        if (mill > 0) {
            executeDelayedParallel(runnable, mill);
        } else {
            mParallelService.submit(runnable);
        }
    }

    // 在并行线程池中先休眠指定时间再提交任务
    final void executeDelayedParallel(final Runnable runnable, final long mill) {
        // The wrapper occupies a pool thread for the whole delay, and the job itself then waits in
        // the queue again. The real start can therefore come later than the delay. The finally
        // block makes sure the job is still submitted if the sleep is interrupted.
        mParallelService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(mill);
                } catch (Exception e) {
                    KzLog.e(TAG, "doExecuteDelay()  thread sleep error. ", e);
                } finally {
                    mParallelService.submit(runnable);
                }
            }
        });
    }

    public AsyncExecutors initialize() {
        return initialize(CORE_THREAD_NUM);
    }

    /**
     * synchronized so that only one caller creates the executors. A non-positive argument keeps
     * the default core size, and any size above MAX_THREAD_NUM is cut down to it. For example,
     * initialize(50) on 4 CPUs gives 9 core threads.
     */
    public synchronized AsyncExecutors initialize(int coreThreadNum) {
        if (!isInitialize) {
            if (coreThreadNum > 0) {
                mCoreThreadNum = coreThreadNum;
            }
            if (mCoreThreadNum > MAX_THREAD_NUM) {
                mCoreThreadNum = MAX_THREAD_NUM;
            }
            // ThreadPoolExecutor adds threads beyond the core size only once the 128-slot queue is
            // full. When all threads are busy and the queue is full, a submit is rejected with
            // RejectedExecutionException under the default policy. Threads above the core size
            // stop after 60 seconds of idleness.
            mParallelService = new ThreadPoolExecutor(mCoreThreadNum, MAX_THREAD_NUM, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(128));
            // Creates all core threads now instead of on the first submits.
            mParallelService.prestartAllCoreThreads();

            mSerialService = Executors.newSingleThreadScheduledExecutor();

            isInitialize = true;
        } else {
            KzLog.w(TAG, "AsyncExecutors already  initialized ! ");
        }

        return this;
    }

    public void submit(Runnable job) {
        submit(job, 0);
    }

    public void submit(Runnable job, long mill) {
        if (job != null) {
            executeParallel(job, mill);
        } else {
            KzLog.w(TAG, "async job is null, must add a not null async job.");
        }
    }

    public void submitSerial(Runnable job) {
        submitSerial(job, 0);
    }

    public void submitSerial(Runnable job, long mill) {
        if (job != null) {
            executeSerial(job, mill);
        } else {
            KzLog.e(TAG, "async job is null !");
        }
    }

    private static final class SingletonHolder {
        static final AsyncExecutors instance = new AsyncExecutors();
    }
}
