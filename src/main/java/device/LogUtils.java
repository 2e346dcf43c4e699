package device;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

/** Log of the vision (AR) module, at and above its level (android.util.Log priorities). */
public class LogUtils {
    private static volatile int level = Log.DEBUG;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            DebugLog.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            DebugLog.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= Log.WARN) {
            DebugLog.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level <= Log.ERROR) {
            DebugLog.e(tag, msg);
        }
    }
}
