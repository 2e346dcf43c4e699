package org.velreren.basecore.imageloader;

import android.util.Log;

/**
 * Log of the image loader; lines below the log level are dropped.
 */
public class ILog {

    private static final String TAG = "ImageLoader";

    private static volatile int sLogLevel = Log.ERROR;
    /** True while the log level lets debug lines through. */
    public static volatile boolean sDebug = false;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
        sDebug = logLevel <= Log.DEBUG;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, TAG, new Object[]{msg});
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int level, String tag, Object[] msg) {
        if (level < sLogLevel || msg == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        for (Object part : msg) {
            if (part instanceof Throwable) {
                throwable = (Throwable) part;
            } else {
                sb.append(part);
            }
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(level, tag, sb.toString());
    }
}
