/*
 * Writes debug, warning and error lines under one shared tag, each prefixed with the caller's tag
 * in brackets. Nothing is logged unless the BiLogger debug switch is on. Errors append the full
 * stack trace after a CRLF.
 */
package app.util5;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import utils.BiLogger;

/**
 * 兼顾debug日志打印的Android日志打印辅助类
 */
public class Logger2 {
    // 日志 TAG
    private static final String TAG = "vendor.bi_UserExp";

    /**
     * When debug is off nothing is formatted, so the stack trace is only rendered when it will be
     * printed.
     */
    public static void logError(String tag, String msg, Throwable t) {
        if (isDebugEnabled()) {
            Log.e(TAG, formatMessage(tag, msg + "\r\n" + stackTraceToString(t)));
        }
    }

    /**
     * Renders the trace into a buffer that starts at 1024 chars; closing the writer flushes it
     * before the text is read.
     */
    private static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    private static String formatMessage(String tag, String msg) {
        // Prefixes the caller's tag. For example, tag "Sync" with msg "done" gives "[Sync] done".
        return "[" + tag + "] " + msg;
    }

    public static boolean isDebugEnabled() {
        return BiLogger.isDebugEnabled();
    }

    public static void logWarn(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.w(TAG, formatMessage(tag, msg));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(TAG, formatMessage(tag, msg));
        }
    }
}
