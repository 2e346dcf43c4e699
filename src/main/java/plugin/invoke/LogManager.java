/*
 * Provides a lazily created process-wide singleton that forwards debug messages and error reports
 * to the LogWriter singleton. The disabled flag makes debug and reportError drop their input,
 * while log forwards unconditionally.
 */
package plugin.invoke;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import logging.LogWriter;
import xcrash.ICrashCallback;

public final class LogManager {

    private static LogManager instance;
    private static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private int maxSize = 50;
    private int maxCount = 200;
    private int logCount = 0;
    private boolean debugEnabled = false;
    private String tag = "";
    private String prefix = "";
    private String suffix = "";
    private int timeoutMs = 2000;
    private int retryCount = 0;
    private int intervalMs = 1000;
    private String qyidJson = "{\"qyid\": []}";
    private int batchSize = 100;
    private boolean disabled = false;
    private int sendCount = 0;
    private boolean uploading = false;
    private int failCount = 0;
    private int level = 1;
    private String lastError = null;
    private int state = 0;
    private String userId = "";
    private String deviceId = "";
    private final List<Object> pendingLogs = new ArrayList<>();
    ICrashCallback crashListener = new ICrashCallback() {
        @Override
        public void onCrash(String crashFilename, String throwable) {
        }
    };
    private Context context = null;

    private LogManager() {}

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }



    public Context getContext() {
        return context;
    }

    /**
     * Debug messages are always sent at level 1, the same value as the level field's default.
     */
    public void debug(String message) {
        if (disabled) return;
        log(message, 1);
    }

    /**
     * Unlike debug and reportError, this method does not check disabled, so direct callers always
     * reach LogWriter.
     */
    public void log(String message, int level) {
        LogWriter.getInstance().log(message, level);
    }

    /**
     * Both the throwable and the message are passed through unchanged; the disabled check is the
     * only filter.
     */
    public void reportError(Throwable throwable, String message) {
        if (disabled) return;
        LogWriter.getInstance().reportError(throwable, message);
    }

    public void info(String message) {}

    public void warn(String message) {}
}
