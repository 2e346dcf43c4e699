/*
 * Sends pingback SDK log calls to android.util.Log. Each call's message pieces are joined into one
 * string, using a StringBuilder that each thread reuses. The debug flag is a static field, so
 * calling setDebug on any instance changes what isDebug returns for all of them.
 */
package org.velreren.android.pingback.internal.logger;

import android.util.Log;

import org.velreren.android.pingback.logger.IPingbackLogger;

/**
 * Default logger to print logs to Android log system.
 */
final class AndroidLogger implements IPingbackLogger {
    /**
     * Each thread gets its own builder, so concatString can reuse it without locking and without
     * mixing text across threads.
     */
    private static ThreadLocal<StringBuilder> mStringBuilderThreadLocal =
            new ThreadLocal<StringBuilder>() {
                protected StringBuilder newBuilder() {
                    return new StringBuilder();
                }

                @Override
                protected StringBuilder initialValue() {
                    return newBuilder();
                }
            };

    /**
     * Static, so this one flag is shared by every AndroidLogger instance rather than held per
     * object.
     */
    private static boolean sIsDebug = false;

    /**
     * Zero pieces give an empty string, and a single piece goes through String.valueOf, so a lone
     * null prints as null. With two or more pieces, null pieces are skipped; for example ("a",
     * null, 1) gives a1.
     */
    private static String concatString(Object... pieces) {
        if (pieces.length == 0) {
            return "";
        }
        if (pieces.length == 1) {
            return String.valueOf(pieces[0]);
        }

        StringBuilder sb = mStringBuilderThreadLocal.get();
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            // Clears any text left over from this thread's previous call before appending.
            sb.setLength(0);
        }
        for (Object o : pieces) {
            if (o != null) {
                try {
                    sb.append(String.valueOf(o));
                } catch (Exception e) {
                    PingbackLog.e("PingbackAndroidLogger", e);
                }
            }
        }
        return sb.toString();
    }

    private static void setDebugStatic(boolean enable) {
        sIsDebug = enable;
    }

    @Override
    public void setDebug(boolean debug) {
        setDebugStatic(debug);
    }

    @Override
    public boolean isDebug() {
        return sIsDebug;
    }

    @Override
    public void v(String tag, Object... msg) {
        Log.v(tag, concatString(msg));
    }

    @Override
    public void d(String tag, Object... msg) {
        Log.d(tag, concatString(msg));
    }

    @Override
    public void i(String tag, Object... msg) {
        Log.i(tag, concatString(msg));
    }

    @Override
    public void w(String tag, Object... msg) {
        Log.w(tag, concatString(msg));
    }

    @Override
    public void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    @Override
    public void e(String tag, Object... msg) {
        Log.e(tag, concatString(msg));
    }

    @Override
    public void e(String tag, Throwable throwable) {
        Log.e(tag, "Error: ", throwable);
    }
}
