/*
 * Routes debug and error logging through a swappable static sink whose default writes to Android
 * Log, prefixing each message with the file and line of the first stack frame outside the logging
 * classes. Failure logging with a throwable happens only in debug builds; the other entry points
 * always forward.
 */
package app.layout2;

import android.util.Log;

import app.globals.AppGlobals;

public class Logger2 {

    public interface LogSink {
        void onDebug(String tag, Object... args);

        void onError(String tag, Object... args);

        void onException(String tag, Throwable tr);
    }

    static LogSink logSink = new LogSink() {
        public void onDebug(String tag, Object... args) {
            Log.d(tag, buildMessage(args));
        }

        public void onError(String tag, Object... args) {
            Log.e(tag, buildMessage(args));
        }

        public void onException(String msg, Throwable tr) {
            Log.e(msg, "", tr);
        }

        // Arguments are concatenated with no separator and null ones are dropped, so debug(tag,
        // "a", null, 1) yields the location prefix followed by "a1".
        public String buildMessage(Object... args) {
            StringBuilder builder = new StringBuilder();
            builder.append(callerLocation());
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    builder.append(args[i]);
                }
            }
            return builder.toString();
        }
    };

    public static void debug(String tag, Object... msg) {
        logSink.onDebug(tag, msg);
    }

    public static void logFailure(String msg, Throwable tr) {
        if (isDebugEnabled()) {
            logSink.onException(msg, tr);
        }
    }

    public static void logError(String msg, Object... params) {
        logSink.onError(msg, params);
    }

    private static String callerLocation() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int index = findCallerIndex(trace);
        // When every frame matches, the last frame in the trace is used instead.
        if (index == -1) {
            index = trace.length - 1;
        }
        return "(" + trace[index].getFileName() + ":" + trace[index].getLineNumber() + ") ";
    }

    public static boolean isDebugEnabled() {
        return AppGlobals.isDebugBuild();
    }

    private static int findCallerIndex(StackTraceElement[] trace) {
        // The first three frames are never considered; after them, any frame whose class name
        // contains "Log" is passed over, including callers whose own names merely contain it.
        for (int i = 3; i < trace.length; i++) {
            if (!trace[i].getClassName().contains("Log")) {
                return i;
            }
        }
        return -1;
    }

    public static void logException(String msg, Object... params) {
        logSink.onError(msg, params);
    }
}
