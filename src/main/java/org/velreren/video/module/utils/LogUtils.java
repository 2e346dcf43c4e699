package org.velreren.video.module.utils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The modules' log, written through DebugLog: isDebug is DebugLog's debug switch, and the message
 * parts are logged one after another.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void d(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        DebugLog.e(tag, msg);
    }
}
