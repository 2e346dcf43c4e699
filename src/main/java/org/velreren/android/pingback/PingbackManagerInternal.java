/*
 * Queues, batches, sends and persists pingbacks in the background. initialize wires shared static
 * state (application context, database-backed data source, delay manager, monitor); check should
 * pass only after it. addPingback, handleClientStart and handleDelayTimeUp feed a trigger into
 * handlePingbackInBackground. On the executor it runs the interceptors, saves the pingback when
 * offline, and otherwise collects a batch from storage via getPendingPingbacks. A non-empty batch
 * is sent with mCallback, whose handleSuccess and handleError recycle pingbacks, schedule retries
 * and reset alarms. An empty batch goes to storePingbackForScheduling, which persists or schedules
 * the pingback for a later trigger.
 */
package org.velreren.android.pingback;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.config.PingbackConfiguration;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.DelayManager;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.DummyPingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackRepository;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackRunnable;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.sender.SenderCallback;
import org.velreren.android.pingback.internal.utils.AlarmTools;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.internal.utils.StringUtils;

/**
 * This class represents the Internal logic of Pingback
 */
final class PingbackManagerInternal {
    private static final String TAG = "PingbackManager.PingbackManagerTag";

    @SuppressLint("StaticFieldLeak")
    private static volatile PingbackManagerInternal mInstance;

    /**
     * Stays the empty implementation until initialize replaces it with the caller's context.
     */
    private static PingbackContext mPingbackContext = PingbackContextEmptyImpl.getInstance();

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    @SuppressLint("StaticFieldLeak")
    private static DelayManager mDelayManager;

    /**
     * Starts as the dummy source and is replaced by a PingbackRepository only when initialize
     * resolves a non-null application context.
     */
    @NonNull
    private static PingbackDataSource mPingbackDataSource = DummyPingbackDataSource.getInstance();
    @NonNull
    private static PingbackMonitor mPingbackMonitor = PingbackMonitor.getInstance();
    /**
     * Set once by initialize and never cleared, so stop does not allow a second initialize to
     * rebuild the data source or delay manager.
     */
    private static boolean isInitialized;

    /**
     * Per-instance list read on the executor thread by doInterceptPingback; addInterceptor appends
     * without locking.
     */
    private ArrayList<PingbackInterceptor> mInterceptors = new ArrayList<>(5);

    private PingbackManagerInternal() {
    }

    /**
     * Idempotent: once initialized, later calls return at once, even with a different context. The
     * application context comes from the argument first and falls back to the PingbackContext's
     * context. If neither yields one, the dummy data source and a null delay manager remain, yet
     * the monitor starts and the manager counts as initialized.
     */
    synchronized static void initialize(@NonNull Context context, @NonNull PingbackContext pingbackContext) {
        if (isInitialized) {
            return;
        }
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        mPingbackContext = pingbackContext;
        if (mContext == null) {
            mContext = mPingbackContext.getContext().getApplicationContext();
        }
        // The storage, alarm receiver and executor data source are only wired when a context
        // exists; elsewhere a null mDelayManager makes alarm work a no-op.
        if (mContext != null) {
            mPingbackDataSource = new PingbackRepository(mContext);
            mDelayManager = new DelayManager(mContext);
            AlarmTools.updatePingbackReceiverEnableState(mContext, true);
            PingbackExecutorUtil.setDataSource(mPingbackDataSource);
        }
        mPingbackMonitor.start();
        isInitialized = true;
    }

    /**
     * Runs on the caller's thread before anything is posted. It returns false to drop the
     * pingback, and in debug builds it throws for a null added pingback or an empty URL. It only
     * logs, and does not block sending, when called before initialize. A pingback rejected by the
     * send switch or for an empty URL is recycled here, so the caller must not reuse it.
     */
    private boolean check(PbTrigger trigger, Pingback pingback) {
        if (!isInitialized && PingbackLog.isDebug()) {
            PingbackLog.e(TAG, "Do pingback before initialized.");
            PingbackLog.e(TAG, new RuntimeException(String.valueOf(pingback)));
        }
        // Only ADD needs a pingback; the other triggers pass null and go on to the switch check.
        if (trigger == PbTrigger.ADD && pingback == null) {
            PingbackLog.d(TAG, "Added a null Pingback!");
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Added a null pingback!");
            }
            return false;
        }
        // The global send switch drops the pingback before it is queued, so it is never persisted
        // for a later attempt.
        boolean canSend = PingbackConfiguration.canSend(mContext);
        if (!canSend) {
            PingbackLog.d(TAG, "Pingback Switch is OFF.");
            if (pingback != null) {
                pingback.recycle();
            }
            return false;
        }
        if (pingback != null && StringUtils.isEmpty(pingback.getUrl())) {
            PingbackLog.d(TAG, "Pingback with empty url: ", pingback);
            pingback.recycle();
            if (PingbackLog.isDebug()) {
                throw new IllegalArgumentException("PM_empty_url_pingback");
            }
            return false;
        }
        return true;
    }

    /**
     * Delete the pingbacks with a valid id from the database. If not all of them could be deleted,
     * those pingbacks are removed from the given list.
     *
     * @param pingbacks - A list of pingbacks to send.
     *
     * @return - The filtered list of pingbacks.
     */
    private List<Pingback> deleteAndFilter(List<Pingback> pingbacks) {
        // Only pingbacks already stored in the database have a valid id; fresh ones are sent
        // without a delete.
        List<Pingback> pingbacksInDB = new ArrayList<>();
        for (Pingback pingback : pingbacks) {
            if (pingback.hasValidId()) {// id 有效再去delete
                pingbacksInDB.add(pingback);
            }
        }
        if (!pingbacksInDB.isEmpty()) {
            int deleteNum = mPingbackDataSource.deletePingbacks(pingbacksInDB);
            // When fewer rows are deleted than requested, every stored pingback in the batch is
            // removed, not only those that failed to delete. Only the fresh ones are then sent.
            if (deleteNum != pingbacksInDB.size()) {
                pingbacks.removeAll(pingbacksInDB);
            }
        }
        return pingbacks;
    }

    /**
     * Interceptors run in the order they were added, and the first one that returns false stops
     * the chain. A pingback dropped here is neither saved nor recycled.
     */
    private boolean doInterceptPingback(@NonNull Pingback pingback) {
        if (mInterceptors.isEmpty()) {
            return true;
        }
        final int size = mInterceptors.size();
        for (int i = 0; i < size; i++) {
            PingbackInterceptor interceptor = mInterceptors.get(i);
            if (!interceptor.intercept(pingback)) {
                PingbackLog.d(TAG, "Interceptor returned false!");
                return false;
            }
        }
        return true;
    }

    /**
     * Get the PingbackManagerInternal instance.
     *
     * @return - An instance of PingbackManagerInternal
     */
    public static PingbackManagerInternal getInstance() {
        // Double-checked locking on the volatile field builds a single instance. All other state
        // except the interceptors and callback is static and shared.
        if (mInstance == null) {
            synchronized (PingbackManagerInternal.class) {
                if (mInstance == null) {
                    mInstance = new PingbackManagerInternal();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds the batch to send now, already removed from storage by deleteAndFilter. An empty list
     * means nothing is due, and the caller then stores the pingback for scheduling instead.
     */
    @NonNull
    private List<Pingback> getPendingPingbacks(PbTrigger trigger, Pingback pingback, long targetTime) {
        List<Pingback> collectedPingbackList = null;
        switch (trigger) {
            case ADD: {
                boolean shouldSendCurrentPingback = false;
                if (pingback != null && !TextUtils.isEmpty(pingback.getUrl())) {
                    PbSendPolicy sendPolicy = pingback.getSendPolicy();
                    // The policy ordinal is the category key used to count and query stored
                    // pingbacks.
                    int cause = sendPolicy.ordinal();
                    int limit = PingbackConfiguration.getPingbackLimitNum(mContext);
                    switch (sendPolicy) {
                        case IMMEDIATELY:
                            shouldSendCurrentPingback = true;
                            // IMMEDIATELY sends the new pingback together with up to limit stored
                            // ones of the same category, using the current time as the cut-off.
                            collectedPingbackList = mPingbackDataSource.getPingbacks(cause, limit,
                                                                                     System.currentTimeMillis());
                            break;
                        case ACCUMULATE:
                            int pendingSize = mPingbackDataSource.getPingbackCount(cause);
                            // The +1 counts the pingback being added. For example, with limit 10
                            // and 9 stored, 9 + 1 >= 10 sends the whole batch, while with 8 stored
                            // it waits.
                            if (pendingSize + 1 >= limit) {
                                shouldSendCurrentPingback = true;
                                collectedPingbackList = mPingbackDataSource.getPingbacks(cause, limit);
                            }
                            break;
                        case DELAY:
                            pendingSize = mPingbackDataSource.getPingbackCount(cause);
                            if (pendingSize + 1 >= limit) {
                                shouldSendCurrentPingback = true;
                                // A full DELAY batch pulls every delayed pingback due before the
                                // new pingback's own delay has passed.
                                long time = pingback.getDelayTimeMillis() + System.currentTimeMillis();
                                collectedPingbackList = mPingbackDataSource.getAllDelayed(time);
                            }
                            break;
                        default:
                            break;
                    }
                    //如果当前pingback需要发送，则在发送池子里加上当前pingback
                    if (shouldSendCurrentPingback) {
                        // A data source may return null, so a list is created to hold the current
                        // pingback.
                        if (collectedPingbackList == null) {
                            collectedPingbackList = new LinkedList<>();
                        }
                        collectedPingbackList.add(pingback);
                    }
                } else {
                    PingbackLog.d(TAG, "Pingback with empty url: ", pingback);
                }
            }
            break;
            case DELAY_TIME_UP:
            case CLIENT_START: {
                // A non-positive target time means now. The query then adds one minute (60 * 1000
                // ms), so pingbacks due within the next minute go out with this batch.
                if (targetTime <= 0) {
                    targetTime = System.currentTimeMillis();
                }
                collectedPingbackList = mPingbackDataSource.getAllDelayed(targetTime + (60 * 1000));
                break;
            }
            default:
                break;
        }
        // The ADD cases that neither send nor collect leave the list null, which yields an
        // immutable empty list and routes the pingback to storePingbackForScheduling.
        if (collectedPingbackList != null) {
            return deleteAndFilter(collectedPingbackList);
        }
        return Collections.emptyList();
    }

    /**
     * 返回PingbackContext
     *
     * @return PingbackContext
     */
    static PingbackContext getPingbackContext() {
        return mPingbackContext;
    }

    /**
     * Handles failed pingbacks: drops too old ones, schedules retries and resets the alarms
     * by mDelayManager.
     */
    private void handleError(List<Pingback> failedPingbacks, Exception e) {
        // The monitor is told about the failure before the null or empty check, so it also sees
        // empty failure callbacks.
        mPingbackMonitor.onFailure(failedPingbacks);
        if (failedPingbacks == null || failedPingbacks.isEmpty()) {
            return;
        }
        List<Pingback> pingbacksToSave = new ArrayList<>();
        // The cut-off is seven days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an
        // int. A createAt of 0 or less is treated as unknown and never counts as too old.
        long earliestFailedPingbackTime = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000);
        long targetTimeToDelete = 0;

        long retryTimeToStore = 0;
        for (Pingback failedPingback : failedPingbacks) {
            long timeToInsert = failedPingback.getCreateAt();
            if (timeToInsert > 0 && timeToInsert < earliestFailedPingbackTime) {
                if (PingbackLog.isEnableDetailLog()) {
                    PingbackLog.v(TAG, "This Pingback is old enough, dropping.", failedPingback);
                }
                mPingbackMonitor.onDiscard(failedPingback, 5000);
                continue;
            }

            // The latest target time among the failed pingbacks is passed to stripAndReset below
            // to clear the alarms up to that time.
            if (failedPingback.getSendTargetTimeMillis() > targetTimeToDelete) {
                targetTimeToDelete = failedPingback.getSendTargetTimeMillis();
            }
            // Only retry-enabled pingbacks can be kept. handleRetry decides whether another
            // attempt is allowed, and every other failure is discarded with its code.
            if (failedPingback.isRetryPingback()) {
                if (failedPingback.handleRetry()) {
                    mPingbackMonitor.onRetry(failedPingback, failedPingback.getRetryCount());
                    if (PingbackLog.isEnableDetailLog()) {
                        PingbackLog.v(TAG, "Scheduling retry No.", failedPingback.getRetryCount(), " ", failedPingback);
                    }
                    pingbacksToSave.add(failedPingback);
                    // The latest new target time among the retried pingbacks becomes a single
                    // alarm through mDelayManager.add.
                    long retryTimeToInsert = failedPingback.updateSendTargetTime();
                    if (retryTimeToInsert > retryTimeToStore) {
                        retryTimeToStore = retryTimeToInsert;
                    }
                } else {
                    mPingbackMonitor.onDiscard(failedPingback, 1001);
                    if (PingbackLog.isEnableDetailLog()) {
                        PingbackLog.d(TAG, "Drop pingback after retry ", failedPingback, ", ",
                                      e != null ? e.getMessage() : "");
                    }
                }
            } else {
                mPingbackMonitor.onDiscard(failedPingback, 1000);
                if (PingbackLog.isEnableDetailLog()) {
                    PingbackLog.d(TAG, "Drop pingback due to request failure. ", failedPingback, ", ",
                                  e != null ? e.getMessage() : "");
                }
            }
        }

        if (mDelayManager != null) {
            if (targetTimeToDelete > 0) {
                mDelayManager.stripAndReset(targetTimeToDelete);
            }
            if (retryTimeToStore > 0) {
                mDelayManager.add(retryTimeToStore);
            }
        }
        // The retried pingbacks are written back to storage so a later DELAY_TIME_UP or
        // CLIENT_START trigger picks them up again.
        if (!pingbacksToSave.isEmpty()) {
            PingbackExecutorUtil.savePingbacks(pingbacksToSave, mPingbackDataSource);
        }
    }

    /**
     * The checks run synchronously, and the rest runs later on the executor thread, so the
     * interceptors, storage and sending all happen off the caller's thread.
     */
    private void handlePingbackInBackground(final PbTrigger trigger, final Pingback pingback,
                                             final long targetTime) {
        if (!check(trigger, pingback)) {
            return;
        }

        PingbackExecutorUtil.post(new PingbackRunnable(pingback) {
            @Override
            public void run() {
                mPingbackMonitor.onHandlePingback(pingback, trigger);
                PingbackLog.d(TAG,
                              "handlePingbacks from: ", trigger,
                              " Pingback: ", pingback,
                              " targetTime: ", targetTime);

                if (pingback != null) {
                    if (!doInterceptPingback(pingback)) {
                        return;// Intercepted!
                    }
                    // The id is cleared so a newly added pingback is not taken for an already
                    // stored row by deleteAndFilter or by saveOrUpdateOne.
                    pingback.resetId();
                }

                // If currently offline, persist the pingback and stop here.
                if (mContext != null && !PingbackNetworkUtils.isNetAvailable(mContext)) {
                    if (pingback != null) {
                        PingbackLog.v(TAG, "No network, save ", pingback);
                        mPingbackDataSource.saveOrUpdateOne(pingback); // Save pingback to local
                        pingback.recycle();
                    }
                    return;
                }

                // Step1: Create Pingback Conglomerate
                List<Pingback> pingbacksToSend = preparePingbacks(trigger, pingback, targetTime);

                // Step2: Send Pingbacks in the collection or Persist the pingback.
                if (PingbackLog.isEnableDetailLog()) {
                    PingbackLog.v(TAG, "Pingbacks ready to send: ", pingbacksToSend.size(), " ", pingbacksToSend);
                }
                // The batch already contains the current pingback when its policy decided to send.
                // Otherwise the pingback is handed to storePingbackForScheduling to be saved for
                // later.
                if (!pingbacksToSend.isEmpty()) {
                    PingbackExecutorUtil.sendPingbacks(pingbacksToSend, mCallback);
                } else {
                    storePingbackForScheduling(trigger, pingback, targetTime);
                }
            }
        });
    }

    /**
     * Shared by every send, so success and failure handling always go through handleSuccess and
     * handleError.
     */
    private SenderCallback mCallback = new SenderCallback() {
        @Override
        public void onFailure(List<Pingback> failedPingbacks, Exception e) {
            handleError(failedPingbacks, e);
        }

        @Override
        public void onSuccess(List<Pingback> succPingbacks) {
            handleSuccess(succPingbacks);
        }
    };

    /**
     * The monitor is notified before the null or empty check. The delay manager is given the sent
     * pingbacks before they are recycled, so it can still read their data.
     */
    private void handleSuccess(List<Pingback> successPingbacks) {
        mPingbackMonitor.onSuccess(successPingbacks);
        if (successPingbacks == null || successPingbacks.isEmpty()) {
            return;
        }

        if (mDelayManager != null) {
            mDelayManager.findMaxToDelete(successPingbacks);
        }

        PingbackLog.v(TAG, "===== Success: ", successPingbacks.size(), " pingbacks sent.");
        for (Pingback pingbackToSend : successPingbacks) {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.d(TAG, "Pingback success ", pingbackToSend);
            }
            // Each pingback is recycled after success and must not be used afterwards.
            pingbackToSend.recycle();
        }
        PingbackLog.v(TAG, "============");
    }

    /**
     * A single delegation point between building the batch and the rest of the send flow.
     */
    @NonNull
    private List<Pingback> preparePingbacks(PbTrigger pbTrigger, Pingback pingbackToAdd, long targetTime) {
        return getPendingPingbacks(pbTrigger, pingbackToAdd, targetTime);
    }

    /**
     * 当待发送列表为空时，判断需不需要持久化以备后续调用
     */
    private void storePingbackForScheduling(PbTrigger pbTrigger, Pingback pingbackToAdd, long targetTime) {
        // The RETRY and ADD triggers persist the pingback. DELAY_TIME_UP only clears and resets
        // alarms up to the target time, and CLIENT_START just logs. Any other trigger does
        // nothing.
        switch (pbTrigger) {
            case RETRY:
            case ADD: {
                if (pingbackToAdd != null) {
                    PbSendPolicy sendPolicy = pingbackToAdd.getSendPolicy();

                    // A delayed pingback gets its target time computed before saving, so the
                    // stored row and the alarm agree.
                    if (sendPolicy == PbSendPolicy.DELAY) {
                        pingbackToAdd.updateSendTargetTime();
                    }
                    long lastInsertId = mPingbackDataSource.saveOrUpdateOne(pingbackToAdd);
                    if (lastInsertId > 0) {
                        PingbackLog.v(TAG, "persist pingback from add id: ", String.valueOf(lastInsertId));
                    }
                    boolean success = lastInsertId > 0;
                    // A save counts as failed when saveOrUpdateOne returns an id of 0 or less.
                    if (!success) {
                        // We fail to persist this pingback, send it immediately.
                        pingbackToAdd.setDelayTimeMillis(0);
                        PingbackExecutorUtil.sendPingbacks(Collections.singletonList(pingbackToAdd), mCallback);
                        break;
                    }
                    // DELAY registers an alarm at the target time and then falls through into
                    // ACCUMULATE, so both recycle the saved pingback. An IMMEDIATELY pingback that
                    // was saved here is not recycled.
                    switch (sendPolicy) {
                        case DELAY: {
                            if (mDelayManager != null) {
                                mDelayManager.add(pingbackToAdd.getSendTargetTimeMillis());
                            }
                        }
                        case ACCUMULATE: {
                            pingbackToAdd.recycle();
                            break;
                        }
                        default:
                    }
                }
                break;
            }
            case DELAY_TIME_UP: {
                PingbackLog.v(TAG, "DELAY_TIME_UP query nothing by time: ", targetTime, " and resetAlarm");
                if (mDelayManager != null) {
                    mDelayManager.stripAndReset(targetTime);
                }
                break;
            }
            case CLIENT_START: {
                PingbackLog.v(TAG, "CLIENT_START query nothing by time:", targetTime);
                break;
            }
        }
    }

    /**
     * Null interceptors are ignored, and duplicates are kept and run twice.
     */
    void addInterceptor(PingbackInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        mInterceptors.add(interceptor);
    }

    /**
     * Add a pingback to Pingback Manager and handle it in background.
     *
     * @param pingback - The pingback to send.
     */
    void addPingback(Pingback pingback) {
        // The monitor records the add before any checks, so pingbacks that check later drops are
        // still counted as added.
        mPingbackMonitor.onAdd(pingback);
        handlePingbackInBackground(PbTrigger.ADD, pingback, 0);
    }

    void handleClientStart() {
        // Throws only in debug builds; otherwise start-up goes on uninitialized and check just
        // logs.
        if (!isInitialized && PingbackLog.isDebug()) {
            throw new PingbackRuntimeException("PingbackManager should be initialized first");
        }
        mPingbackMonitor.start();
        AlarmTools.updatePingbackReceiverEnableState(PingbackContextHolder.getContext(), true);
        QosMonitor.getInstance().sendPingback();
        // The current time is passed, so any stored pingbacks due within the next minute are sent.
        handlePingbackInBackground(PbTrigger.CLIENT_START, null, System.currentTimeMillis());
    }

    /**
     * Cancels the alarms, disables the receiver, resets the monitor and stops QoS dumping. Any
     * exception is reported rather than thrown, and the static state and the initialized flag are
     * left as they are.
     */
    void stop() {
        try {
            if (mDelayManager != null) {
                mDelayManager.cancelAll();
            }
            AlarmTools.updatePingbackReceiverEnableState(mContext, false);
            mPingbackMonitor.reset();
            QosMonitor.getInstance().cancelAutoDump();
        } catch (Exception e) {
            PingbackBizExceptionUtils.report("PM_ExitException",
                                             "Failed to stop PingbackManager", e, true);
        }
    }

    void handleDelayTimeUp(long targetTime) {
        // Alarms with no target time extra arrive as 0, which is replaced with the current time.
        if (targetTime <= 0) {
            targetTime = System.currentTimeMillis();
        }
        final long finalTargetTime = targetTime;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // The count is checked on the executor thread. When no DELAY-policy pingbacks are
                // stored, the send path is skipped and only the alarms up to the target time are
                // stripped and reset.
                if (mPingbackDataSource != null
                    && mPingbackDataSource.getPingbackCount(PbSendPolicy.DELAY.ordinal()) > 0) {
                    handlePingbackInBackground(PbTrigger.DELAY_TIME_UP, null, finalTargetTime);
                    PingbackLog.v(TAG, "handlePingbackScheduled, has task, from ", finalTargetTime);
                } else {
                    if (mDelayManager != null) {
                        mDelayManager.stripAndReset(finalTargetTime);
                    }
                    PingbackLog.v(TAG, "reset alarm handlePingbackScheduled, not fit duration from ", finalTargetTime);
                }
            }
        };

        PingbackExecutorUtil.post(task);
    }
}
