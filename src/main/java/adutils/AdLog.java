package adutils;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the splash ad client; trace marks each call into it. */
public class AdLog {

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void trace(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }
}
