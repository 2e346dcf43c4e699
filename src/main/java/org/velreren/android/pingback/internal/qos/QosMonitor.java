/*
 * Collects quality counters for the whole pingback pipeline in one process-wide singleton. When
 * mEnabled is set, each callback bumps a field of the current QosData. start, onAdd and
 * onHandlePingback also mark activity, and the first mark after an idle period schedules a
 * repeating QOS_DUMP broadcast alarm. dumpData hands the current QosData to a background task that
 * saves it through QosDataRepository, then swaps in a fresh one, and cancels the alarm once
 * nothing has been active for twice the dump interval. sendPingback loads every saved record,
 * merges and deletes them, and sends the merged data as one QoS pingback.
 */
package org.velreren.android.pingback.internal.qos;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.PbTrigger;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackReceiver;
import org.velreren.android.pingback.config.PingbackConfiguration;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.db.QosDataRepository;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.utils.AlarmTools;

public final class QosMonitor implements IPingbackMonitor {
    private static final String TAG = "PingbackManager.QosMonitor";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile QosMonitor sInstance;

    /**
     * Reloaded from configuration on each activation after an idle period, with 15000 ms as the
     * floor.
     */
    private long mAutoDumpInterval = 15000L; // 15 seconds.

    /**
     * Set to twice the dump interval on activation; dumpData cancels the alarm after this much
     * idle time.
     */
    private long mInactiveDuration = 30000L; // 30 seconds.

    private boolean mEnabled = true;

    /**
     * The current window. dumpData gives it to a background task and replaces the field, so later
     * counts go into a new object.
     */
    private QosData mData = new QosData();

    /**
     * Stays -1 until the first activation, which keeps dumpData from deactivating before anything
     * has happened.
     */
    private long mLastActive = -1;

    /**
     * Starts true so that the first activate reads the interval and schedules the alarm.
     */
    private boolean mDeactivated = true;

    private QosMonitor() {

    }

    /**
     * Always refreshes mLastActive. Only when deactivated does it reload the interval and schedule
     * the alarm; for example, a configured 10000 ms becomes 15000 ms, with an inactive limit of
     * 30000 ms.
     */
    private void activate() {
        mLastActive = System.currentTimeMillis();
        if (mDeactivated) {
            mAutoDumpInterval = PingbackConfiguration
                    .getQosDumpInterval(PingbackContextHolder.getContext());
            if (mAutoDumpInterval < 15000L) {
                mAutoDumpInterval = 15000L;
            }
            mInactiveDuration = mAutoDumpInterval * 2;
            scheduleAutoDump();
            mDeactivated = false;
        }
    }

    /**
     * Every caller passes a non-empty list, since removing the trailing comma would otherwise
     * delete the opening bracket. Two pingbacks give ", created at: [t1,t2]".
     */
    private String briefPingbackList(@NonNull final List<Pingback> pingbackList) {
        StringBuilder builder = new StringBuilder(pingbackList.size());
        builder.append(", created at: [");
        for (Pingback pb : pingbackList) {
            builder.append(pb.getCreateAt()).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }

    public static QosMonitor getInstance() {
        if (sInstance == null) {
            synchronized (QosMonitor.class) {
                if (sInstance == null) {
                    sInstance = new QosMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Auto-dump every {@link QosMonitor#mAutoDumpInterval} ms.
     */
    private void scheduleAutoDump() {
        // Without a context no alarm can be set, so auto dump silently stays off.
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PingbackReceiver.class);
        intent.setAction("org.velreren.android.pingback.action.QOS_DUMP");
        // A non-null result from this lookup is taken to mean the alarm is already set. Only a
        // null result leads to building the intent with false and scheduling it.
        PendingIntent pendingIntent = AlarmTools
                .pendingBroadcastFromIntent(context, intent, true);
        if (pendingIntent != null) {
            PingbackLog.v(TAG, "Auto dump is started");
        } else {
            pendingIntent = AlarmTools.pendingBroadcastFromIntent(context,
                    intent, false);
            if (pendingIntent != null) {
                PingbackLog.v(TAG, "Start auto dump ");
                AlarmTools.schedule(PingbackContextHolder.getContext(),
                        pendingIntent, mAutoDumpInterval);
            }
        }
    }

    @Override
    public String getName() {
        return "QosMonitor";
    }

    @Override
    public void start() {
        if (!mEnabled) {
            return;
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Starting");
        }
        activate();
        // Clearing after activation starts the window at this call and drops any counts made
        // before start.
        mData.reset();
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        if (!mEnabled) {
            return;
        }

        activate();
        // A null pingback still counts as activity but adds to no counter. Any policy other than
        // DELAY counts as instant.
        if (pingback != null) {
            mData.total++;
            switch (pingback.getSendPolicy()) {
                case DELAY:
                    mData.delay++;
                    break;
                default:
                    mData.instantCount++;
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v("Adding pingback ", pingback);
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, PbTrigger trigger) {
        if (!mEnabled) {
            return;
        }

        // Unlike onAdd, a null pingback returns before any activity is marked.
        if (pingback == null) {
            return;
        }

        activate();
        mData.handledCount++;
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Handling pingback [", trigger, "]@thread-",
                    Thread.currentThread().getId(), " ", pingback.getCreateAt());
        }
    }

    @Override
    public void beforeSend(List<Pingback> pingbackList) {
        if (!mEnabled) {
            return;
        }

        // "0" is what the debug log shows for a null or empty list, which adds nothing to
        // sendCount.
        String s = "0";
        if (pingbackList != null && !pingbackList.isEmpty()) {
            s = PingbackLog.isDebug() ? briefPingbackList(pingbackList) :
                    "[IGNORED]";
            // Counts pingbacks, not calls: a batch of 3 adds 3.
            mData.sendCount += pingbackList.size();
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Pingback beforeSend ", s);
        }
    }

    /**
     * Counts one request per call. onRequestPost also counts one per call whatever the list size,
     * unlike the per-pingback sendCount.
     */
    public void onRequestGet(Pingback pingback) {
        if (!mEnabled) {
            return;
        }

        mData.requestCount ++;
    }

    public void onRequestPost(List<Pingback> pingbackList) {
        if (!mEnabled) {
            return;
        }

        mData.requestCount ++;
    }

    @Override
    public void onSuccess(@Nullable List<Pingback> pingbackList) {
        if (!mEnabled) {
            return;
        }

        String s = "0";
        if (pingbackList != null && !pingbackList.isEmpty()) {
            s = PingbackLog.isDebug() ? briefPingbackList(pingbackList) :
                    "[IGNORED]";
            mData.successCount += pingbackList.size();
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v("Pingback succeeded ", s);
        }
    }

    @Override
    public void onFailure(@Nullable List<Pingback> pingbackList) {
        if (!mEnabled) {
            return;
        }

        String s = "0";
        if (pingbackList != null && !pingbackList.isEmpty()) {
            s = PingbackLog.isDebug() ? briefPingbackList(pingbackList) :
                    "[IGNORED]";
            mData.failCount += pingbackList.size();
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Pingback fail ", s);
        }
    }

    @Override
    public void onDiscard(Pingback pingback, int reason) {
        if (!mEnabled) {
            return;
        }

        mData.discardCount ++;
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Discard pingback ", pingback.getCreateAt());
        }
    }

    @Override
    public void onRetry(Pingback pingback, int retryTimes) {
        if (!mEnabled) {
            return;
        }

        mData.retryCount ++;
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Retrying ", pingback.getCreateAt(), "@", retryTimes);
        }
    }

    public void onSaveToDb(int count) {
        if (!mEnabled) {
            return;
        }

        mData.dbSaveCount += count;
    }

    public void onDeleteFromDb(int count) {
        if (!mEnabled) {
            return;
        }

        mData.dbDelCount += count;
    }

    /**
     * Resetting means dumping: the counts are saved and a fresh QosData begins, rather than the
     * counts being discarded.
     */
    @Override
    public void reset() {
        if (!mEnabled) {
            return;
        }

        dumpData();
    }

    /**
     * Save qos data to database.
     */
    public void dumpData() {
        if (!mEnabled) {
            return;
        }

        // An all-zero window is not saved, but the idle check and the swap to a new QosData still
        // happen.
        if (!mData.isEmpty()) {
            // Captured in a final local because mData is replaced below, before the task runs.
            final QosData qosData = mData;
            qosData.endTime = System.currentTimeMillis();
            PingbackExecutorUtil.executeMiscTasks(new Runnable() {
                @Override
                public void run() {
                    PingbackLog.v(TAG, "Saving qos data: ",
                            "total: ", qosData.total,
                            ", delay: ", qosData.delay,
                            ", instant: ", qosData.instantCount,
                            ", success: ", qosData.successCount,
                            ", handled: ", qosData.handledCount,
                            ", send: ", qosData.sendCount,
                            ", request: ", qosData.requestCount,
                            ", fail: ", qosData.failCount,
                            ", retry: ", qosData.retryCount,
                            ", db_save: ", qosData.dbSaveCount,
                            ", db_del: ", qosData.dbDelCount,
                            ", discard: ", qosData.discardCount,
                            ", duration: ", qosData.endTime - qosData.startTime, " ms");
                    QosDataRepository.getInstance().save(qosData);
                }
            });
        }

        // With a 15000 ms interval, for example, the alarm is cancelled once more than 30000 ms
        // pass without activate. The next activate schedules it again.
        if (mLastActive != -1 && System.currentTimeMillis() - mLastActive >
                mInactiveDuration) {
            // No activity for a period, cancel scheduler.
            cancelAutoDump();
            mDeactivated = true;
        }
        // The new object's start time is now, so the next window begins at the dump.
        mData = new QosData();
    }

    /**
     * Cancels the auto-dump operation.
     */
    public void cancelAutoDump() {
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PingbackReceiver.class);
        intent.setAction("org.velreren.android.pingback.action.QOS_DUMP");
        PendingIntent pendingIntent = AlarmTools.pendingBroadcastFromIntent(context,
                intent, true);
        if (pendingIntent != null) {
            PingbackLog.v(TAG, "Stop auto dump ");
            try {
                // A SecurityException from the alarm service is logged, and the pending intent is
                // still cancelled afterwards.
                AlarmTools.getAlarmManager(context).cancel(pendingIntent);
            } catch (SecurityException e) {
                PingbackLog.e(TAG, "Failed to cancel alarm.", e);
            }
            pendingIntent.cancel();
        }
    }

    /**
     * Sends the internal Qos pingbacks to server.
     */
    public void sendPingback() {
        if (!mEnabled) {
            return;
        }

        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                QosDataRepository repository = QosDataRepository.getInstance();
                List<QosData> qosDataList = repository.load();
                if (qosDataList != null && !qosDataList.isEmpty()) {
                    // Merging starts from a fresh QosData whose start is now, so add keeps the
                    // earliest start among the records; records starting at 1000 and 2000 give
                    // 1000.
                    QosData mergedData = new QosData();
                    for (QosData qd: qosDataList) {
                        mergedData.add(qd);
                        // Each record is deleted right after it is merged, before the single send
                        // below.
                        repository.delete(qd);
                    }
                    QosPingback.sendQosPingback(mergedData);
                }
            }
        });
    }

    /**
     * Turning this off makes every counting, dump and send method return at once, without clearing
     * the current data.
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
