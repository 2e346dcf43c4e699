package aelog;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the animation views. */
public class AeLog {

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        DebugLog.e(tag, msg, tr);
    }
}
