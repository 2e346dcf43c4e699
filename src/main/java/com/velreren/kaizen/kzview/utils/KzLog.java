package com.velreren.kaizen.kzview.utils;

import android.util.Log;

import com.velreren.kaizen.kzview.KzContext;

/**
 * The log of the Kaizen views; debug and warning lines only while Kaizen is in debug mode.
 */
public final class KzLog {

    private static final String TAG = "Kaizen";

    private KzLog() {
    }

    public static void d(String tag, Object... messages) {
        if (KzContext.isDebug()) {
            Log.d(TAG, tag + ": " + join(messages));
        }
    }

    public static void w(String tag, Object... messages) {
        if (KzContext.isDebug()) {
            Log.w(TAG, tag + ": " + join(messages));
        }
    }

    public static void e(String tag, Object... messages) {
        Throwable error = null;
        StringBuilder sb = new StringBuilder(tag).append(": ");
        if (messages != null) {
            for (Object m : messages) {
                if (m instanceof Throwable) {
                    error = (Throwable) m;
                } else {
                    sb.append(m);
                }
            }
        }
        Log.e(TAG, sb.toString(), error);
    }

    private static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object m : messages) {
                sb.append(m);
            }
        }
        return sb.toString();
    }
}
