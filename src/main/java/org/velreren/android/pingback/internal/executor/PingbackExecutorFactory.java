/*
 * Lazily builds four PingbackExecutorImpl pools (sender, scheduler, database and misc), each
 * created once under the class lock and then reused. The sender and database pools take their
 * thread counts from the CPU count clamped to 2..4; the scheduler has one thread and the misc pool
 * two. When the sender, scheduler or misc pool is full, the shared REQUEST_REJECTED_HANDLER passes
 * the rejected task's pingbacks to PingbackExecutorUtil.savePingbacks, which queues them on the
 * database pool for storage through the data source given to setDataSource. If the database pool
 * also rejects, the loss is reported, and when debug logging is on a RuntimeException reaches the
 * thread that called execute.
 */
package org.velreren.android.pingback.internal.executor;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * Creates pingback executors.
 *
 */
class PingbackExecutorFactory {
    private static final String TAG = "PingbackManager.PingbackExecutorFactory";

    /**
     * Multiplies the queue lengths below; at 1 the sender, scheduler and misc queues hold 3000
     * tasks and the database queue 10000.
     */
    private static final int DEBUG_FACTOR = 1;

    /**
     * The maximum queue length for sender pool.
     */
    private static final int SENDER_MAX_QUEUE_LENGTH = 3000 * DEBUG_FACTOR;

    /**
     * The maximum queue length for common pool.
     */
    private static final int COMMON_MAX_QUEUE_LENGTH = SENDER_MAX_QUEUE_LENGTH;

    /**
     * The maximum queue length for database pool.
     */
    private static final int DATABASE_MAX_QUEUE_LENGTH = 10000 * DEBUG_FACTOR;

    private static final int ALIVE_TIME = 30;

    /**
     * -1 means not yet computed; the sender and database configs call initThreadCount before
     * reading it.
     */
    private static int sCpuCount = -1;

    private static volatile ThreadPoolExecutor sSenderThreadPool;

    private static volatile ThreadPoolExecutor sSchedulerThreadPool;

    private static volatile ThreadPoolExecutor sDatabaseThreadPool;

    private static volatile ThreadPoolExecutor sMiscThreadPool;

    /**
     * Set the data source used by the the util class to for saving rejected pingbacks.
     */
    private static PingbackDataSource sDataSource;

    private PingbackExecutorFactory() {
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getSenderPoolConfig() {
        initThreadCount();
        // With a bounded LinkedBlockingQueue, ThreadPoolExecutor starts threads beyond the core
        // count only once the queue is full. For example, 8 CPUs give 4 core threads and 3000
        // queued tasks, then up to 6 threads, then rejection.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .setCorePoolSize(sCpuCount)
                .setMaxPoolSize(sCpuCount + 2)
                .setAliveTime(ALIVE_TIME, TimeUnit.SECONDS)
                .setNamePrefix("PbReq")
                .setMaxQueueSize(SENDER_MAX_QUEUE_LENGTH)
                .setRejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getSchedulerPoolConfig() {
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .setCorePoolSize(1)
                .setMaxPoolSize(1)
                .setAliveTime(ALIVE_TIME, TimeUnit.SECONDS)
                .setNamePrefix("PbScheduler")
                .setMaxQueueSize(SENDER_MAX_QUEUE_LENGTH)
                .setRejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getDatabasePoolConfig() {
        initThreadCount();
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .setCorePoolSize(sCpuCount)
                .setMaxPoolSize(sCpuCount + 2)
                .setAliveTime(ALIVE_TIME, TimeUnit.SECONDS)
                .setNamePrefix("PbDb")
                .setMaxQueueSize(DATABASE_MAX_QUEUE_LENGTH)
                .setRejectedExecutionHandler(new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // Created only to carry a stack trace into the report and the debug
                        // rethrow; it is never thrown by itself.
                        final RejectedExecutionException exception = new RejectedExecutionException();
                        String message = "";
                        // A rejected task that is not a PingbackRunnable is not reported; it is
                        // dropped, or in debug mode rethrown with an empty message.
                        if (r instanceof PingbackRunnable) {
                            final List<Pingback> pingbacks = ((PingbackRunnable) r).getPingbacks();
                            StringBuilder builder = new StringBuilder();
                            // A task with a null list is still reported, with an empty message.
                            if (pingbacks != null) {
                                builder.append("Pingback lost ").append(pingbacks.size());
                            }
                            message = builder.toString();

                            PingbackBizExceptionUtils.report("PM_PingbackDropped",
                                    message,
                                    exception,
                                    true);
                        }
                        // Because rejection from a sender, scheduler or misc pool also ends up
                        // here through savePingbacks, this exception can surface at the caller of
                        // any of those pools.
                        if (PingbackLog.isDebug()) {
                            throw new RuntimeException(message, exception);
                        }
                    }
                });
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getMiscPoolConfig() {
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .setCorePoolSize(2)
                .setMaxPoolSize(2)
                .setAliveTime(ALIVE_TIME, TimeUnit.SECONDS)
                .setNamePrefix("PbMisc")
                .setMaxQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .setRejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static void initThreadCount() {
        if (sCpuCount <= 0) {
            // Clamp example: 1 CPU gives 2, 3 CPUs stay 3, and 8 CPUs give 4.
            int cpuCount = Runtime.getRuntime().availableProcessors();
            if (cpuCount < 2) {
                cpuCount = 2;
            } else if (cpuCount > 4) {
                cpuCount = 4;
            }
            sCpuCount = cpuCount;
        }
    }

    /**
     * A static final field, so it is set during class initialization, before any of the pool
     * getters can build a config that uses it.
     */
    private static final RejectedExecutionHandler REQUEST_REJECTED_HANDLER = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            PingbackLog.v(TAG, "Rejected: saving rejected pingbacks.");
            // Only PingbackRunnable tasks carry pingbacks to recover; other rejected tasks are
            // discarded after the verbose log line.
            if (!(r instanceof PingbackRunnable)) {
                return;
            }
            final List<Pingback> pingbacks = ((PingbackRunnable) r).getPingbacks();
            // The batch moves to the database pool, which saves it and then recycles each
            // pingback.
            PingbackExecutorUtil.savePingbacks(pingbacks, sDataSource);
        }
    };

    @NonNull
    static ThreadPoolExecutor getSenderThreadPool() {
        // Double-checked locking on a volatile field. All four getters share the class lock, so at
        // most one pool is being built at a time.
        if (sSenderThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sSenderThreadPool == null) {
                    sSenderThreadPool = new PingbackExecutorImpl(getSenderPoolConfig());
                }
            }
        }

        return sSenderThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor getSchedulerThreadPool() {
        if (sSchedulerThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sSchedulerThreadPool == null) {
                    sSchedulerThreadPool = new PingbackExecutorImpl(getSchedulerPoolConfig());
                }
            }
        }

        return sSchedulerThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor getDatabaseThreadPool() {
        if (sDatabaseThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sDatabaseThreadPool == null) {
                    sDatabaseThreadPool = new PingbackExecutorImpl(getDatabasePoolConfig());
                }
            }
        }

        return sDatabaseThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor getMiscThreadPool() {
        if (sMiscThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sMiscThreadPool == null) {
                    sMiscThreadPool = new PingbackExecutorImpl(getMiscPoolConfig());
                }
            }
        }

        return sMiscThreadPool;
    }

    public static void setDataSource(PingbackDataSource dataSource) {
        sDataSource = dataSource;
    }
}
