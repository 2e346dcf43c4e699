package b00;

import i00.PingbackLogger;

/** The pingback module's log, written through the module's internal log. */
public class PingbackLog {

    public static void setLogger(PingbackLogger logger) {
        org.velreren.android.pingback.internal.logger.PingbackLog.setLogger(logger);
    }

    public static void setDebugEnabled(boolean enabled) {
        org.velreren.android.pingback.internal.logger.PingbackLog.setDebugMode(enabled);
    }

    public static boolean isDebugEnabled() {
        return org.velreren.android.pingback.internal.logger.PingbackLog.isDebug();
    }

    public static void logDebug(String tag, Object... msg) {
        org.velreren.android.pingback.internal.logger.PingbackLog.d(tag, msg);
    }

    public static void logInfo(String tag, Object... msg) {
        org.velreren.android.pingback.internal.logger.PingbackLog.i(tag, msg);
    }

    public static void logWarning(String tag, Object... msg) {
        org.velreren.android.pingback.internal.logger.PingbackLog.w(tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        org.velreren.android.pingback.internal.logger.PingbackLog.e(tag, msg);
    }

    public static void logError(String tag, Throwable tr) {
        org.velreren.android.pingback.internal.logger.PingbackLog.e(tag, tr);
    }

    /** The stack of the throwable, to see where a call came from. */
    public static void logStackTrace(String tag, Throwable tr) {
        org.velreren.android.pingback.internal.logger.PingbackLog.e(tag, tr);
    }
}
