package com.iqiyi.passportsdk.utils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * A debug log of the passport pages; lines are written while the app's debug switch is on.
 */
public class PLog {

    public static void log(String tag, String msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d(tag, msg);
        }
    }

}
