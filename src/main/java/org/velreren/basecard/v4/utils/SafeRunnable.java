package org.velreren.basecard.v4.utils;

import java.util.ArrayDeque;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;

/**
 * A Runnable wrapper for capturing exception, the inner Runnable would still be run inside a
 * try-catch block, by using {@code SafeRunnable.obtain(Runnable)}, a try-catch
 * block would be guaranteed to surround the Runnable.<br/>
 *
 * <b>Note that the reused {@link SafeRunnable} instance will not hold a reference to the
 * former Runnable, so it can be recycled by the GC.</b>
 *
 */
public final class SafeRunnable implements Runnable {

    /**
     * At most 6 idle instances are pooled; extra released ones are dropped.
     */
    private static final int MAX_INSTANCES = 6;

    private static final String TAG = "SafeRunnable";

    private static final ArrayDeque<SafeRunnable> mPools = new ArrayDeque<>(MAX_INSTANCES);

    private Runnable mRunnable;

    private SafeRunnable(Runnable runnable) {
        super();
        mRunnable = runnable;
    }

    public static SafeRunnable obtain(Runnable runnable) {
        synchronized (mPools) {
            if (!mPools.isEmpty()) {
                SafeRunnable safeRunnable = mPools.poll();
                // A pooled instance is reused with the new runnable.
                safeRunnable.mRunnable = runnable;
                return safeRunnable;
            }
        }

        return new SafeRunnable(runnable);
    }

    /**
     * A null argument is ignored. The runnable reference is cleared before pooling so it can be
     * collected.
     */
    public static void release(SafeRunnable safeRunnable) {
        if (safeRunnable == null) {
            return;
        }
        safeRunnable.mRunnable = null;
        synchronized (mPools) {
            if (mPools.size() < MAX_INSTANCES) {
                mPools.offer(safeRunnable);
            }
        }
    }

    @Override
    public void run() {
        try {
            // Each obtained instance should run once and then be dropped: after run it is back in
            // the pool and may be handed to another caller.
            mRunnable.run();
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                // Debug builds rethrow; the finally block still returns the instance to the pool.
                throw e;
            } else {
                CardLog.ed(TAG, e);
            }
        } finally {
            release(this);
        }
    }
}
