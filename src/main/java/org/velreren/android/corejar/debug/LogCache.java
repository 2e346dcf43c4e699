package org.velreren.android.corejar.debug;

/**
 * Shared cache of recent log lines.
 */
public class LogCache extends LogBuffer {

    private static final LogCache INSTANCE = new LogCache();

    private LogCache() {
        super(DebugLog.DEFAULT_LOG_SIZE);
    }

    public static LogCache getInstance() {
        return INSTANCE;
    }

    public void addToCache(String tag, String level, Object... values) {
        if (enabled) {
            log(tag, level, DebugLog.concat(values));
        }
    }
}
