package com.iqiyi.passportsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The passport's log: lines go to the debug log, and addLog keeps the latest passport events
 * (requests and their results) for feedback reports.
 */
public class PassportLog {
    private static final int MAX_LOGS = 100;
    private static final PassportLog INSTANCE = new PassportLog();

    private final LinkedList<String> logQueue = new LinkedList<>();

    public static PassportLog getInstance() {
        return INSTANCE;
    }

    /** Keeps msg with its time; the oldest entry goes once more than MAX_LOGS are kept. */
    public void addLog(String msg) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (logQueue) {
            logQueue.add(time + " " + msg);
            while (logQueue.size() > MAX_LOGS) {
                logQueue.removeFirst();
            }
        }
    }

    public LinkedList<String> getLogQueue() {
        synchronized (logQueue) {
            return new LinkedList<>(logQueue);
        }
    }

    /** The kept entries, one a line. */
    public String getLogs() {
        StringBuilder builder = new StringBuilder();
        for (String log : getLogQueue()) {
            builder.append(log).append('\n');
        }
        return builder.toString();
    }

    /** Logs msg, or msg formatted with args when there are any. */
    public static void d(String tag, String msg, Object... args) {
        if (DebugLog.isDebug()) {
            DebugLog.d(tag, args == null || args.length == 0 ? msg : format(msg, args));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logFormat(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            StringBuilder builder = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }
}
