package debug;

import org.velreren.android.corejar.debug.DebugLog;

public class DebugMode {

    /** Debug output is on. */
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }
}
