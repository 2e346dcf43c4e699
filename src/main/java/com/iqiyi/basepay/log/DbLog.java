package com.iqiyi.basepay.log;

import android.util.Log;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;

/**
 * The pay module's log: prints through android.util.Log while the host reports a debug build
 * (read by initDbLog), and always prints errors.
 */
public class DbLog {

    private static final String DEFAULT_TAG = "QYPay";

    private static volatile boolean sDebug = false;

    private DbLog() {
    }

    /**
     * Reads the debug flag from the host's base interface; called once the pay SDK is set up.
     */
    public static void initDbLog() {
        sDebug = PayBaseInfoUtils.isDebug();
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String tag, Object... msg) {
        if (sDebug) {
            Log.d(tagOf(tag), concat(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (sDebug) {
            Log.i(tagOf(tag), concat(msg));
        }
    }

    public static void e(String tag, Object... msg) {
        Log.e(tagOf(tag), concat(msg));
    }

    /** A single message with the default tag. */
    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    private static String concat(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
