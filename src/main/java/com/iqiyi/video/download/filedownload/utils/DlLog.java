package com.iqiyi.video.download.filedownload.utils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The file download engine's log: the app's debug log.
 */
public class DlLog {

    private DlLog() {
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        DebugLog.e(tag, msg);
    }
}
