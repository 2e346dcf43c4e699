/*
 * Static logging front for the cable library. Each call prefixes the tag with "Cable_", formats
 * the message with String.format, and hands it to a logger that the cable initializer creates on
 * first use. Debug lines go out only while the initializer reports debug mode. AndroidLogPrinter
 * is a logger that writes straight to android.util.Log.
 */
package app.util2;

import android.util.Log;

/**
 * Log Proxy
 */
public class CableLog {

    private static volatile com.iqiyi.cable.CableInitializer.ILog logger;

    private CableLog() {
    }

    public static void error(String tag, String format, Object... args) {
        tag = prefixTag(tag);
        getLogger().e(tag, String.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        tag = prefixTag(tag);
        getLogger().w(tag, String.format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        // only printed when the cable library's switch is on
        if (com.iqiyi.cable.CableInitializer.getInitializer().isDebug()) {
            tag = prefixTag(tag);
            getLogger().d(tag, String.format(format, args));
        }
    }

    /**
     * Double-checked lazy creation: the volatile field lets other threads see the logger once set,
     * and initLog runs once as long as it returns non-null.
     */
    private static com.iqiyi.cable.CableInitializer.ILog getLogger() {
        if (logger == null) {
            synchronized (CableLog.class) {
                if (logger == null) {
                    logger = com.iqiyi.cable.CableInitializer.getInitializer().initLog();
                }
            }
        }
        return logger;
    }

    private static String prefixTag(String tag) {
        return "Cable_" + tag;
    }

    // 默认AndroidLog实现
    public static class AndroidLogPrinter implements com.iqiyi.cable.CableInitializer.ILog {
        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
