package com.velreren.libcatch.util;

import android.util.Log;

/** Stack trace text of caught exceptions. */
public class StackTraces {

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
