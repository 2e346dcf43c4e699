package com.iqiyi.passportsdk.utils;

/**
 * A debug log of the passport pages; lines are written while the app's debug switch is on.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d(tag, msg);
        }
    }
}
