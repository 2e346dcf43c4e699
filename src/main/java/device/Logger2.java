package device;

import org.velreren.android.corejar.debug.DebugLog;

/** Debug log of the device helpers. */
public class Logger2 {

    public static void e(String tag, Object... msg) {
        DebugLog.e(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }
}
