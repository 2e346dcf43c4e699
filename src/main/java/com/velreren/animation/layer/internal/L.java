package com.velreren.animation.layer.internal;

import android.util.Log;

/** The layer engine's log. */
public final class L {

    private static final String TAG = "LayerEngine";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
