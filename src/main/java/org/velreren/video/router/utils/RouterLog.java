package org.velreren.video.router.utils;

import android.util.Log;

/**
 * The router's log: debug lines only in debug builds, errors always. Messages with arguments are
 * String.format patterns.
 */
public class RouterLog {
    private static final String TAG = "ActivityRouter";

    private RouterLog() {
    }

    public static boolean isDebug() {
        return BuildUtils.isDebug();
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            write(Log.DEBUG, tag, msg);
        }
    }

    public static void e(String format, Object... args) {
        write(Log.ERROR, TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }

    static void write(int priority, String tag, String msg) {
        BuildUtils.LogConfig config = BuildUtils.getLogConfig();
        if (config != null) {
            config.log(priority, tag, msg);
        } else {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
