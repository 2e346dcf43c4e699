package app.device2;

import android.util.Log;

/**
 * Log output of the cast and device modules; silent unless enabled (debug builds enable it).
 */
public class Logger2 {
    private static boolean enabled = org.velreren.android.corejar.debug.DebugLog.isDebug();

    protected Logger2() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void verbose(String tag, Object msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        if (enabled) {
            if (msg instanceof Throwable) {
                Log.d(tag, "", (Throwable) msg);
            } else {
                Log.d(tag, String.valueOf(msg));
            }
        }
    }

    public static void info(String tag, Object msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, Object msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** Joins the parts into one line. */
    public static void infoDetail(String tag, Object... parts) {
        if (enabled) {
            Log.i(tag, join(parts));
        }
    }

    public static void warnDetail(String tag, Object... parts) {
        if (enabled) {
            Log.w(tag, join(parts));
        }
    }

    public static void errorDetail(String tag, Object... parts) {
        if (enabled) {
            Log.e(tag, join(parts));
        }
    }

    public static void logObject(String tag, Object obj) {
        if (enabled) {
            Log.i(tag, String.valueOf(obj));
        }
    }

    public static void logThrowable(String tag, Throwable e) {
        if (enabled) {
            Log.e(tag, String.valueOf(e), e);
        }
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
