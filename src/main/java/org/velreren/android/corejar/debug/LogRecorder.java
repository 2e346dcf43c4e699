package org.velreren.android.corejar.debug;

/**
 * Records log lines into a LogBuffer; one shared instance, or own ones of a given size.
 */
public class LogRecorder extends LogBuffer {

    private static final LogRecorder INSTANCE = new LogRecorder(DebugLog.DEFAULT_LOG_SIZE);

    public LogRecorder(int logSize) {
        super(logSize);
    }

    public static LogRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String tag, String level, String msg) {
        log(tag, level, msg);
    }

    public void recordArgs(String tag, String level, Object... args) {
        if (enabled) {
            log(tag, level, DebugLog.concat(args));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
