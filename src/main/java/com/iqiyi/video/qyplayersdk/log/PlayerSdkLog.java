package com.iqiyi.video.qyplayersdk.log;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Log of the player SDK; it writes to the app's debug log.
 */
public final class PlayerSdkLog {

    private PlayerSdkLog() {
    }

    public static void d(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        DebugLog.i(tag, msg);
    }
}
