package debuglog;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the page requests. */
public class Logger {

    public static void info(String tag, String msg) {
        DebugLog.i(tag, msg);
    }
}
