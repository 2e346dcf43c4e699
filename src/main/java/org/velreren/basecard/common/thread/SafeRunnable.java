/*
 * Runnable base that calls onSafeRun and catches any Throwable, rethrowing it in debug builds and
 * only logging it otherwise; run is final, so subclasses cannot skip this guard.
 */
package org.velreren.basecard.common.thread;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;

public abstract class SafeRunnable implements Runnable {
    private static final String TAG = "SafeRunnable";

    public abstract void onSafeRun();

    @Override
    public final void run() {
        try {
            onSafeRun();
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.ed(TAG, e);
            }
        }
    }
}
