/*
 * ThreadPoolExecutor whose core and max sizes, keep-alive, bounded LinkedBlockingQueue capacity,
 * thread-name prefix and rejection handler all come from a PingbackExecutorConfig built with
 * chained setters. execute logs the pending queue length and then delegates unchanged. Worker
 * threads come from PingbackThreadFactory, which numbers them and gives them the lowest priority.
 */
package org.velreren.android.pingback.internal.executor;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Pingback executor implementation based on {@link ThreadPoolExecutor}.
 *
 */
class PingbackExecutorImpl extends ThreadPoolExecutor {
    private static final String TAG = "PingbackManager.ExecutorImpl";

    /**
     * The same queue instance handed to the superclass, kept only for the size log in execute.
     */
    private BlockingQueue<Runnable> mInternalQueue;

    private String mName;

    PingbackExecutorImpl(@NonNull PingbackExecutorConfig config) {
        super(
                config.corePoolSize,
                config.maxPoolSize,
                config.aliveTime,
                config.aliveTimeUnit,
                new LinkedBlockingQueue<Runnable>(config.maxinumQueueSize),
                new PingbackThreadFactory(config.namePrefix),
                config.rejectedExecutionHandler);

        mName = config.namePrefix;
        mInternalQueue = getQueue();
    }

    @Override
    public void execute(Runnable command) {
        // Read before the task is queued, so the logged size does not include this command.
        PingbackLog.d(TAG, mName, " Queue size: ", mInternalQueue.size());
        super.execute(command);
    }

    /**
     * Defaults are 1 core and 1 max thread, 30 seconds keep-alive, a 1000-task queue, the prefix
     * "Pingback" and no handler. Each setter returns this so calls can be chained.
     */
    static class PingbackExecutorConfig {
        private int corePoolSize;
        private int maxPoolSize;
        private int aliveTime;
        private TimeUnit aliveTimeUnit;
        private int maxinumQueueSize;
        private String namePrefix;
        private RejectedExecutionHandler rejectedExecutionHandler;

        PingbackExecutorConfig() {
            corePoolSize = 1;
            maxPoolSize = 1;
            aliveTime = 30;
            aliveTimeUnit = TimeUnit.SECONDS;
            maxinumQueueSize = 1000;
            namePrefix = "Pingback";
            rejectedExecutionHandler = null;
        }

        PingbackExecutorConfig setAliveTime(int alive, TimeUnit unit) {
            aliveTime = alive;
            aliveTimeUnit = unit;
            return this;
        }

        PingbackExecutorConfig setRejectedExecutionHandler(RejectedExecutionHandler handler) {
            rejectedExecutionHandler = handler;
            return this;
        }

        PingbackExecutorConfig setNamePrefix(String prefix) {
            namePrefix = prefix;
            return this;
        }

        PingbackExecutorConfig setCorePoolSize(int coreSize) {
            corePoolSize = coreSize;
            return this;
        }

        PingbackExecutorConfig setMaxPoolSize(int maxSize) {
            maxPoolSize = maxSize;
            return this;
        }

        PingbackExecutorConfig setMaxQueueSize(int size) {
            maxinumQueueSize = size;
            return this;
        }
    }

    private static class PingbackThreadFactory implements ThreadFactory {
        private String mName = "PbThread-";
        private int mThreadCounter = 0;

        PingbackThreadFactory(String name) {
            // A null or empty prefix keeps "PbThread-", which with the separator below gives names
            // like "PbThread--0".
            if (!TextUtils.isEmpty(name)) {
                mName = name;
            }
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The prefix "PbReq" gives "PbReq-0", "PbReq-1" and so on. Threads created after idle
            // ones time out get fresh numbers.
            Thread t = new Thread(null, r, mName + "-" + mThreadCounter);
            mThreadCounter++;
            final int lowestPriority = 1;
            // 1 is Thread.MIN_PRIORITY.
            t.setPriority(lowestPriority);
            return t;
        }
    }

}
