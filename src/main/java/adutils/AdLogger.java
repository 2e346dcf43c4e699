package adutils;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the splash ad files. */
public class AdLogger {

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }
}
