/*
 * Static logging helpers that forward to DebugLog. Most methods log only while DebugLog.isDebug()
 * is true; ed and logLifeCycle forward without that check. Each level has a varargs form and a
 * Throwable form, and log, debug and l accept any object as the tag by passing it through
 * String.valueOf.
 */
package org.velreren.basecard.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.velreren.android.corejar.debug.DebugLog;

public final class CardLog {
    private static final String TAG = "-=CARD=-";

    /**
     * Private so that no instance can be made; every member is static.
     */
    private CardLog() {
        // not called
    }

    public static void d(String message, Object... args) {
        if (isDebug()) {
            DebugLog.d(message, args);
        }
    }

    public static void e(String message, Object... args) {
        if (isDebug()) {
            DebugLog.e(message, args);
        }
    }

    /**
     * Skips the isDebug() check that e applies, so the call reaches DebugLog even when debug mode
     * is off.
     */
    public static void ed(String message, Object... args) {
        DebugLog.e(message, args);
    }

    /**
     * Returns an empty string for null. Otherwise the trace is printed through a PrintWriter into
     * a StringWriter and returned as text; the finally closes the writer even when printing
     * throws, and that exception then propagates.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        String ret = "";
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
            pw.flush();
            ret = sw.toString();
        } finally {
            pw.close();
        }

        return ret;
    }

    public static void i(String message, Object... args) {
        if (isDebug()) {
            DebugLog.i(message, args);
        }
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    /**
     * The tag may be any object (often the caller itself); its string form is the tag.
     */
    public static void log(Object tag, Object... args) {
        // String.valueOf turns a null tag into the text "null" instead of throwing.
        if (isDebug()) {
            DebugLog.log(String.valueOf(tag), args);
        }
    }

    /**
     * Forwarded without the isDebug() check that log applies.
     */
    public static void logLifeCycle(Object object, Object... args) {
        DebugLog.logLifeCycle(String.valueOf(object), args);
    }

    /**
     * Debug-level log whose tag may be any object (often the caller itself); its string form is
     * the tag.
     */
    public static void debug(Object tag, Object... args) {
        if (isDebug()) {
            DebugLog.d(String.valueOf(tag), args);
        }
    }

    public static void l(String message, Object... args) {
        // Same as log with the message as the tag; a String passes through String.valueOf
        // unchanged.
        log(message, args);
    }

    public static void v(String message, Object... args) {
        if (isDebug()) {
            DebugLog.v(message, args);
        }
    }

    public static void w(String message, Object... args) {
        if (isDebug()) {
            DebugLog.w(message, args);
        }
    }

    /**
     * When the second argument is a Throwable, Java picks this overload over the varargs one,
     * because fixed-arity methods are matched first; the same holds for e, i, v and w below.
     */
    public static void d(String message, Throwable tr) {
        if (isDebug()) {
            DebugLog.d(message, tr);
        }
    }

    public static void e(String message, Throwable tr) {
        if (isDebug()) {
            DebugLog.e(message, tr);
        }
    }

    public static void i(String message, Throwable tr) {
        if (isDebug()) {
            DebugLog.i(message, tr);
        }
    }

    public static void v(String message, Throwable tr) {
        if (isDebug()) {
            DebugLog.v(message, tr);
        }
    }

    public static void w(String message, Throwable tr) {
        if (isDebug()) {
            DebugLog.w(message, tr);
        }
    }
}
