package plugin.model;

import org.velreren.android.corejar.debug.DebugLog;


/**
 * Static forwarders: the three log methods pass tag, message and arguments to DebugLog unchanged.
 */
public class PluginLog {

    public static void logDebug(String tag, String message, Object... args) {
        DebugLog.d(tag, message, args);
    }

    /**
     * Reflects the global DebugLog flag.
     */
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void logError(String tag, String message, Object... args) {
        DebugLog.e(tag, message, args);
    }

    public static void logWarn(String tag, String message, Object... args) {
        DebugLog.w(tag, message, args);
    }
}
