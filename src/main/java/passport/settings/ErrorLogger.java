package passport.settings;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Logs the exceptions the passport catches and goes on from.
 */
public class ErrorLogger {
    private static final String TAG = "PassportError";

    public static void log(Throwable e) {
        DebugLog.e(TAG, e);
    }

    public static void logError(Throwable e) {
        DebugLog.e(TAG, e);
    }

    public static void logError(String tag, Throwable e) {
        DebugLog.e(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        DebugLog.e(tag, e);
    }

    public static void logThrowable(String tag, Throwable e) {
        DebugLog.e(tag, e);
    }

    /** Prints e; debug builds also get its stack. */
    public static void printStackTrace(Throwable e) {
        DebugLog.e(TAG, e);
        if (DebugLog.isDebug()) {
            e.printStackTrace();
        }
    }
}
