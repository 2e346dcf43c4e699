/*
 * Public entry point that routes work to the factory's pools: misc tasks, scheduler posts, sending
 * pingback batches and saving them to a data source. Send and save tasks are wrapped in
 * PingbackRunnable so that a rejection handler can recover their batch. A send runs the monitor's
 * beforeSend hook and then SenderFactory.send with the caller's callback on a sender thread. A
 * save runs saveOrUpdateAll on a database thread and then recycles every pingback in the batch.
 */
package org.velreren.android.pingback.internal.executor;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.sender.SenderCallback;
import org.velreren.android.pingback.internal.sender.SenderFactory;

/**
 * Util class working with pingback executors.
 *
 */
public class PingbackExecutorUtil {
    private static final String TAG = "PingbackManager.PingbackExecutorUtil";

    private PingbackExecutorUtil() {
    }

    public static void executeMiscTasks(Runnable runnable) {
        PingbackExecutorFactory.getMiscThreadPool().execute(runnable);
    }

    public static void sendPingbacks(final List<Pingback> pingbacks, final SenderCallback callback) {
        // A null or empty batch returns before any pool is created.
        if (pingbacks == null || pingbacks.isEmpty()) {
            return;
        }

        PingbackExecutorFactory.getSenderThreadPool().execute(new PingbackRunnable(pingbacks) {
            @Override
            public void run() {
                // Runs on the sender thread just before the batch is handed to SenderFactory.
                PingbackMonitor.getInstance().beforeSend(pingbacks);
                final int size = pingbacks.size();
                final long time = System.currentTimeMillis();
                if (PingbackLog.isDebug()) {
                    PingbackLog.v(TAG,
                            "[senderExecutor][", time, "] Start sending pingbacks count: ", size, " - ",
                            pingbacks);
                }

                SenderFactory.send(pingbacks, callback);

                if (PingbackLog.isDebug()) {
                    PingbackLog.v(TAG,
                            "[senderExecutor][", time, "] Done sending pingbacks count: ", size);
                }
            }
        });
    }

    public static void savePingbacks(final List<Pingback> pingbacks,
                                     final PingbackDataSource dataSource) {
        // Returning here leaves the pingbacks unsaved and not recycled.
        if (dataSource == null || pingbacks == null || pingbacks.isEmpty()) {
            return;
        }

        PingbackExecutorFactory.getDatabaseThreadPool().execute(new PingbackRunnable(pingbacks) {
            @Override
            public void run() {
                // Pingbacks are recycled whatever count is returned, so callers should not use
                // them after handing them to savePingbacks.
                final int count = dataSource.saveOrUpdateAll(pingbacks);
                for (Pingback pingback : pingbacks) {
                    pingback.recycle();
                }
                PingbackLog.v(TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(count));
            }
        });
    }

    /**
     * The scheduler pool has one thread and a FIFO queue, so posted runnables run one at a time in
     * submission order.
     */
    public static void post(Runnable runnable) {
        PingbackExecutorFactory.getSchedulerThreadPool().execute(runnable);
    }

    /**
     * Set the data source used by the the util class to for saving rejected pingbacks.
     */
    public static void setDataSource(PingbackDataSource source) {
        PingbackExecutorFactory.setDataSource(source);
    }
}
