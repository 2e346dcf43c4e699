package com.velreren.libcatch.util;

import android.util.Log;

/** The exception catcher's log. */
public class CatchLogger {

    private static final String TAG = "LibCatch";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
