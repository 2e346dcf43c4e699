package org.velreren.basecard.common.exception;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;

/**
 * Reports a caught exception of the card framework: the trace is printed in debug builds, and
 * logged otherwise.
 */
public final class CardRuntimeExceptionUtils {

    private static final String TAG = "CardRuntimeException";

    private CardRuntimeExceptionUtils() {
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (CardContext.isDebug()) {
            throwable.printStackTrace();
        } else {
            CardLog.e(TAG, throwable);
        }
    }
}
