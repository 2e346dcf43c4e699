package org.velreren.video.router.utils;

import android.util.Log;

/**
 * Tagged log lines of the router: debug lines only in debug builds, errors always.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static boolean isDebug() {
        return RouterLog.isDebug();
    }

    public static void d(String tag, String msg) {
        RouterLog.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        RouterLog.write(Log.ERROR, tag, msg);
    }
}
