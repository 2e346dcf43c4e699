package d10;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the animation and icon views. */
public class Logger2 {

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        DebugLog.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        DebugLog.e(tag, msg, tr);
    }
}
