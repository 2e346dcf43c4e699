package org.velreren.basecard.common.utils;

/**
 * Reports programming errors of the card framework without stopping the app.
 */
public class DebugUtils {

    private static final String TAG = "CardDebug";

    private DebugUtils() {
    }

    /**
     * Logs message as an error together with the stack of the caller.
     */
    public static void reportError(String message) {
        CardLog.e(TAG, new IllegalStateException(message));
    }
}
