package com.velreren.qyui.log;

import android.util.Log;

/**
 * The style library's log.
 */
public class UILog {

    private static final String TAG = "QyUi";

    protected UILog() {
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(TAG, tag, throwable);
    }

    public static void e(String tag, Object... messages) {
        Log.e(TAG, tag + ": " + join(messages));
    }

    public static void d(String tag, Object... messages) {
        Log.d(TAG, tag + ": " + join(messages));
    }

    static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object m : messages) {
                sb.append(m);
            }
        }
        return sb.toString();
    }
}
