/*
 * Writes debug, info and error messages to the Android log when enabled is set. Each message is
 * prefixed with the calling class, method, file and line, taken from the current thread's stack,
 * and each tag is made to carry the "[danmaku]" marker. Formatting failures are reported through
 * DanmakuReporter and yield an empty message.
 */
package danmaku;

import android.text.TextUtils;
import android.util.Log;

public class DanmakuLog {
    /**
     * Checked by every logging call; the static block turns it on at class load, and callers may
     * switch it off.
     */
    public static boolean enabled;

    static {
        enabled = true;
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled) {
            Log.d(buildTag(tag), format(Thread.currentThread().getStackTrace(), format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (enabled) {
            Log.e(buildTag(tag), format(Thread.currentThread().getStackTrace(), format, args));
        }
    }

    /**
     * Builds a prefix such as "Foo.bar(Foo.java:10) : " for class "a.b.Foo", stripping the package
     * when a dot is present.
     */
    protected static String formatCaller(StackTraceElement stack) {
        try {
            int lastDotIndex = stack.getClassName().lastIndexOf(".");
            String simpleClassName;
            if (lastDotIndex != -1) {
                simpleClassName = stack.getClassName().substring(stack.getClassName().lastIndexOf(".") + 1);
            } else {
                simpleClassName = stack.getClassName();
            }
            return simpleClassName + "." + stack.getMethodName() + "(" + stack.getFileName() + ":" + stack.getLineNumber() + ") : ";
        } catch (Exception e) {
            DanmakuReporter.reportError(e, "[danmaku]");
            return "";
        }
    }

    /**
     * Returns "[danmaku]" for a null or empty tag, prefixes a tag lacking the marker, e.g. "Pipe"
     * becomes "[danmaku]Pipe", and returns a tag already containing it unchanged.
     */
    private static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "[danmaku]";
        }
        if (!tag.contains("[danmaku]")) {
            return safeFormat("%s%s", "[danmaku]", tag);
        }
        return tag;
    }

    public static void info(String tag, String format, Object... args) {
        if (enabled) {
            Log.i(buildTag(tag), format(Thread.currentThread().getStackTrace(), format, args));
        }
    }

    /**
     * With a null stack the message is formatted without a caller prefix, which is how
     * DanmakuReporter uses it.
     */
    protected static String format(StackTraceElement[] stackTraceElements, String format, Object... args) {
        try {
            if (stackTraceElements == null) {
                return String.format(format, args);
            }
            // Index 3 is the caller of the public logging method
            return String.format(formatCaller(stackTraceElements[3]) + format, args);
        } catch (Exception e) {
            DanmakuReporter.reportError(e, "[danmaku]");
            return "";
        }
    }

    /**
     * On failure it logs through error with a tag that already holds the marker, so buildTag
     * returns that tag without calling back into this method.
     */
    private static String safeFormat(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            error("[danmaku]", "safeStringFormat error:%s", e.getMessage());
            return "[danmaku]";
        }
    }
}
