/*
 * Static logging facade that adds "dycn: " to every tag. Each call passes only while the debug
 * flag is on, which is its default. Output goes to a replaceable ILog, which by default writes
 * through android.util.Log. The flag and the sink are shared by all callers, so setDebug and
 * setILog act process-wide from then on. For example, d("Loader", "x") reaches the sink as tag
 * "dycn: Loader".
 */
package com.iqiyi.dynamic.component.util;

import android.util.Log;

public class Logger {
    private static final String TAG_PREFIX = "dycn: ";
    /**
     * Output target for every level; it defaults to DefaultLog and is replaced by setILog.
     */
    private static ILog logger = new DefaultLog();
    /**
     * Shared switch checked by each logging method; it starts as true.
     */
    private static boolean isLogOpen = true;

    public static void d(String tag, String content) {
        if (isDebug())
            logger.d(TAG_PREFIX + tag, content);
    }

    public static void e(String tag, String content) {
        if (isDebug())
            logger.e(TAG_PREFIX + tag, content);
    }

    public static void i(String tag, String content) {
        if (isDebug())
            logger.i(TAG_PREFIX + tag, content);
    }

    public static boolean isDebug() {
        return isLogOpen;
    }

    public static void setDebug(boolean openLog) {
        isLogOpen = openLog;
    }

    public static void setILog(ILog log) {
        logger = log;
    }

    /**
     * Logs a throwable at error level as its full stack trace string, under the prefixed tag.
     */
    public static void t(String tag, Throwable e) {
        if (isDebug())
            logger.e(TAG_PREFIX + tag, ErrorUtil.getStackTraceString(e));
    }

    public static void v(String tag, String content) {
        if (isDebug())
            logger.v(TAG_PREFIX + tag, content);
    }

    public static void w(String tag, String content) {
        if (isDebug())
            logger.w(TAG_PREFIX + tag, content);
    }

    public interface ILog {
        void d(String tag, String content);

        void e(String tag, String content);

        void i(String tag, String content);

        void v(String tag, String content);

        void w(String tag, String content);
    }

    /**
     * Default sink that passes each tag and message unchanged to the matching android.util.Log
     * level.
     */
    public static class DefaultLog implements ILog {
        @Override
        public void d(String tag, String content) {
            Log.d(tag, content);
        }

        @Override
        public void e(String tag, String content) {
            Log.e(tag, content);
        }

        @Override
        public void i(String tag, String content) {
            Log.i(tag, content);
        }

        @Override
        public void v(String tag, String content) {
            Log.v(tag, content);
        }

        @Override
        public void w(String tag, String content) {
            Log.w(tag, content);
        }
    }
}
