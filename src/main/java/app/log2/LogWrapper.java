/*
 * Provides static pass-throughs to Logger2 for normal, alternate and error logging. It also checks
 * whether debug logging is on and whether a payment is in progress.
 */
package app.log2;

import logging.Logger2;
import org.velreren.android.corejar.debug.DebugLog;
import pay.PayBaseInfoUtils;

public class LogWrapper {

    public static void log(String tag, Object... msg) {
        Logger2.log(tag, msg);
    }

    public static void logAlt(String tag, Object... msg) {
        Logger2.logAlt(tag, msg);
    }

    /** Whether the debug log prints at all (debug builds only). */
    public static boolean isEnabled() {
        return DebugLog.isDebug();
    }

    public static void error(String tag, Object... msg) {
        Logger2.error(tag, msg);
    }

    /**
     * This delegates straight to PayBaseInfoUtils, so callers can check payment state without
     * depending on the pay package.
     */
    public static boolean isPayProcessing() {
        return PayBaseInfoUtils.isPayProcessing();
    }
}
