package org.velreren.net;

import android.util.Log;

/**
 * Log helpers of the network engine; verbose and debug lines only while debugging is on.
 */
public class HttpLog {

    public static final String TAG = "HttpManager";

    public static boolean DEBUG = false;

    private HttpLog() {
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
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

    public static void v(String msg, Object... args) {
        if (DEBUG) {
            Log.v(TAG, format(msg, args));
        }
    }

    public static void d(String msg, Object... args) {
        if (DEBUG) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }
}
