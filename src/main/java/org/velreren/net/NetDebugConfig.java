package org.velreren.net;

import android.util.Log;

/**
 * The network library's debug switch and log helpers. Every flag below reads the same switch;
 * setDebug sets them all. Messages use String.format patterns.
 */
public class NetDebugConfig {

    public static final String TAG = "HttpManager";

    public static boolean DEBUG = false;
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean enabled = false;

    private NetDebugConfig() {
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
        isDebug = debug;
        debugEnabled = debug;
        enabled = debug;
    }

    public static void setDebugEnabled(boolean debug) {
        setDebug(debug);
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void log(String msg, Object... args) {
        if (isDebug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void debug(String msg, Object... args) {
        log(msg, args);
    }

    public static void logWarning(String msg, Object... args) {
        if (isDebug) {
            Log.w(TAG, format(msg, args));
        }
    }

    /** Errors are logged whether or not debug is on. */
    public static void logError(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        logError(msg, args);
    }
}
