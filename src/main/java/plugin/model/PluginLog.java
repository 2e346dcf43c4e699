package plugin.model;

import org.velreren.android.corejar.debug.DebugLog;

import logging.LogSink;

/**
 * Static forwarders: the three log methods pass tag, message and arguments to LogSink unchanged.
 */
public class PluginLog {

    public static void logDebug(String tag, String message, Object... args) {
        LogSink.debug(tag, message, args);
    }

    /**
     * Reflects the global DebugLog flag.
     */
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void logError(String tag, String message, Object... args) {
        LogSink.error(tag, message, args);
    }

    public static void logWarn(String tag, String message, Object... args) {
        LogSink.warn(tag, message, args);
    }
}
