package com.iqiyi.psdk.base.utils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The debug log of the passport base; lines are written while the app's debug switch is on.
 */
public class PBLog {

    public static void d(String tag, Object... msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d(tag, msg);
        }
    }
}
