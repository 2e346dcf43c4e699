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
     * The stack trace string is built only when debug logging is on, so other paths skip that
     * work.
     */
    public static void logError(String f, String msg, Throwable t) {
        if (isDebugEnabled()) {
            Log.e(TAG, formatMessage(f, msg + "\r\n" + stackTraceToString(t)));
        }
    }

    private static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    private static String formatMessage(String f, String msg) {
        // Prefixes the caller's tag. For example, f "Sync" with msg "done" gives "[Sync] done".
        return "[" + f + "] " + msg;
    }

    public static boolean isDebugEnabled() {
        return BiLogger.isDebugEnabled();
    }

    public static void logWarn(String f, String msg) {
        if (isDebugEnabled()) {
            Log.w(TAG, formatMessage(f, msg));
        }
    }

    public static void logDebug(String f, String msg) {
        if (isDebugEnabled()) {
            Log.d(TAG, formatMessage(f, msg));
        }
    }
}
