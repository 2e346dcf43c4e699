package device.log;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the device grading. */
public class DebugLogger {

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }
}
