/*
 * Static facade that gates tagged log lines and forwards them to a single FileLogger kept in
 * shared state. init must run first to create the collector. Until then, and after quit or release
 * set it back to null, start, stop, upload and the log methods do nothing. The enabled flag is set
 * separately by setEnabled, so writing needs both an initialized collector and enabled set to
 * true.
 */
package app.debug;

import android.content.Context;

import app.device2.Logger2;

public class LogCollector {
    private static FileLogger collector;
    private static boolean enabled;
    private static LogLevel minLevel = LogLevel.V;

    public static boolean isCollecting() {
        return collector != null && collector.isEnabled();
    }

    /**
     * Asks the collector to clear its files, then drops it so that later calls are no-ops until
     * init runs again.
     */
    public static void release() {
        Logger2.info("LogCollector", "LogCollector clear");
        if (collector != null) {
            collector.clearFiles();
            collector = null;
        }
    }

    /**
     * Each level method returns -1 when collection is disabled and 0 otherwise, even when no
     * collector exists and the line is dropped. With minLevel left at V the level check always
     * passes, so only enabled decides.
     */
    public static int error(String tag, String msg) {
        if (!enabled || !minLevel.isEnabledFor(LogLevel.V))
            return -1;
        log('E', tag, msg, null);
        return 0;
    }

    public static int info(String tag, String msg) {
        if (!enabled || !minLevel.isEnabledFor(LogLevel.V))
            return -1;
        log('I', tag, msg, null);
        return 0;
    }

    public static void init(Context context, String logDir) {
        Logger2.info("LogCollector", "LogCollector init");
        collector = FileLogger.getInstance(context, logDir);
    }

    public static void quit(LogCollectListener collectListener) {
        Logger2.info("LogCollector", "LogCollector quit");
        if (collector != null) {
            collector.quit(collectListener);
            collector = null;
        }
    }

    public static void setEnabled(boolean enabled) {
        LogCollector.enabled = enabled;
    }

    public static void start(LogCollectListener collectListener) {
        Logger2.info("LogCollector", "LogCollector start");
        if (collector != null)
            collector.start(collectListener);
    }

    public static void stop(LogCollectListener collectListener) {
        Logger2.info("LogCollector", "LogCollector stop");
        if (collector != null)
            collector.stop(collectListener);
    }

    /**
     * Hands the listener to the collector's uploadFile rather than storing it here.
     */
    public static void setStateListener(LogStateListener listener) {
        if (collector != null) {
            collector.uploadFile(listener);
        }
    }

    public static int verbose(String tag, String msg) {
        if (!enabled || !minLevel.isEnabledFor(LogLevel.V))
            return -1;
        log('V', tag, msg, null);
        return 0;
    }

    public static int warn(String tag, String msg) {
        if (!enabled || !minLevel.isEnabledFor(LogLevel.V))
            return -1;
        log('W', tag, msg, null);
        return 0;
    }

    private static void log(char level, String tag, String message, Throwable t) {
        if (collector != null)
            collector.log(level, tag, message, t);
    }
}
