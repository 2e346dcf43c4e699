/*
 * Writes Android log lines whose tag gets a "[Danmaku]" prefix. Debug, info and warn are gated by
 * the public enabled switch, while error always logs.
 */
package app.log3;

import android.util.Log;

/**
 * Logs with the caller's class, method, file and line prefixed to the message.
 */
public class DanmakuLog {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void error(String tag, String msg, Object... args) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        tag = String.format("%s%s", "[Danmaku]", tag);
        // Frame 3 is taken as the caller, so calling through another helper adds a frame and the
        // prefix names that helper; the prefix also becomes part of the format pattern, so a
        // literal percent sign in msg must be written as %%.
        msg = String.format(callerLocation(trace[3]) + msg, args);
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        tag = String.format("%s%s", "[Danmaku]", tag);
        msg = String.format(callerLocation(trace[3]) + msg, args);
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        tag = String.format("%s%s", "[Danmaku]", tag);
        msg = String.format(callerLocation(trace[3]) + msg, args);
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        tag = String.format("%s%s", "[Danmaku]", tag);
        msg = String.format(callerLocation(trace[3]) + msg, args);
        Log.w(tag, msg);
    }

    private static String callerLocation(StackTraceElement caller) {
        int i = caller.getClassName().lastIndexOf(".");
        String callerName = caller.getClassName();
        if (i != -1) {
            callerName = caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1);
        }
        return callerName + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") : ";
    }
}
