package fl;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the web container's file chooser. */
public class Logger2 {

    public static void info(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        DebugLog.w(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        DebugLog.e(tag, tr);
    }
}
