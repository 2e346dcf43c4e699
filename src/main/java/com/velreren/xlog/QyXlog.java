/*
 * Static logging front end that forwards messages at six levels (verbose, debug, info, warn,
 * error, fatal) to Logger2, but only while QyXlogManager.isReady() is true; when it is false, each
 * logging method and flush returns without doing anything. init and deinit only delegate to
 * QyXlogManager and skip that check. Variadic overloads join their arguments into one string with
 * concat before forwarding. Two-argument overloads pass an empty class name to Logger2, while
 * three-argument overloads pass the caller's class name first.
 */
package com.velreren.xlog;

import app.logging.Logger2;

public class QyXlog {
    private static final String EXCEPTION_TRACE_STR = "Exception Trace";

    /**
     * Passes the varargs array straight through. With no arguments it returns an empty string,
     * because the array has length zero and totalLen stays 0.
     */
    private static String concat(Object... strObjs) {
        return _concatUsingTotalLength(strObjs);
    }

    /**
     * Turns each element into text first and sums the lengths, so the StringBuilder is allocated
     * once at the exact final size and never grows. No separator is inserted. Example: ("id=", 7,
     * null) becomes "id=", "7", "null", so totalLen is 3+1+4=8 and the result is "id=7null".
     */
    private static String _concatUsingTotalLength(Object... strObjs) {
        String[] strs = new String[strObjs.length];
        int totalLen = 0;
        int i = 0;
        for (Object obj : strObjs) {
            String str = null;
            // A null element becomes the literal text "null" instead of throwing, the same as
            // String.valueOf.
            if (obj == null) {
                str = "null";
            } else {
                str = obj.toString();
            }
            strs[i] = str;
            totalLen += str.length();
            i++;
        }
        StringBuilder sb = new StringBuilder(totalLen);
        for (int i2 = 0; i2 < strs.length; i2++) {
            sb.append(strs[i2]);
        }
        return sb.toString();
    }

    /**
     * The message goes to Logger2 as given, without concat, under an empty class name.
     */
    public static void v(String tag, String msg) {
        if (QyXlogManager.isReady()) {
            // If Logger2 throws UnsatisfiedLinkError, the identical call is made once more. An
            // error from that second attempt is not caught and reaches the caller. Every level
            // method below follows this pattern.
            try {
                Logger2.verbose("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.verbose("", tag, msg);
            }
        }
    }

    /**
     * A call with exactly three String arguments binds here and not to a varargs overload, because
     * Java picks fixed-arity overloads before variable-arity ones. So v("Tag", "a", "b") treats
     * "Tag" as className, "a" as tag and "b" as msg.
     */
    public static void v(String className, String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.verbose(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.verbose(className, tag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.debug("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.debug("", tag, msg);
            }
        }
    }

    public static void d(String className, String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.debug(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.debug(className, tag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.info("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.info("", tag, msg);
            }
        }
    }

    public static void i(String className, String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.info(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.info(className, tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.warn("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("", tag, msg);
            }
        }
    }

    public static void w(String className, String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.warn(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn(className, tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.error("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("", tag, msg);
            }
        }
    }

    public static void e(String className, String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.error(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.error(className, tag, msg);
            }
        }
    }

    /**
     * Only the throwable's message follows errMsg, never its stack trace. The fixed text "Exception
     * Trace" is used when the throwable is null or has no message.
     */
    public static void e(String tag, String errMsg, Throwable throwable) {
        // The isReady check comes before the message is built, so no string work happens while
        // logging is off.
        if (QyXlogManager.isReady()) {
            // Example: e("Net", "load failed", new IOException("timeout")) logs "load failed
            // timeout". With a null throwable it logs "load failed Exception Trace".
            String traceStr = throwable != null ? throwable.getMessage() : null;
            if (traceStr == null) {
                traceStr = EXCEPTION_TRACE_STR;
            }
            // A null errMsg is written as "null" by concat rather than throwing.
            String msg = concat(errMsg, " ", traceStr);
            try {
                Logger2.error("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("", tag, msg);
            }
        }
    }

    public static void f(String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.fatal("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.fatal("", tag, msg);
            }
        }
    }

    public static void f(String className, String tag, String msg) {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.fatal(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.fatal(className, tag, msg);
            }
        }
    }

    /**
     * When isReady is false, nothing is flushed.
     */
    public static void flush() {
        if (QyXlogManager.isReady()) {
            try {
                Logger2.flush();
            } catch (UnsatisfiedLinkError e) {
                Logger2.flush();
            }
        }
    }

    /**
     * Returns QyXlogManager's status code unchanged. Its meaning is defined there.
     */
    public static int init(QyXlogParameters params) {
        return QyXlogManager.init(params);
    }

    /**
     * Not gated by isReady; it always delegates to QyXlogManager.closeLog.
     */
    public static void deinit() {
        QyXlogManager.closeLog();
    }

    /**
     * The arguments are joined inside the isReady check, so toString is not called on them while
     * logging is off. A call with one non-String argument, such as v("Tag", list), lands here and
     * logs list.toString().
     */
    public static void v(String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.verbose("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.verbose("", tag, msg);
            }
        }
    }

    /**
     * Joins the arguments in the same way and forwards className. An empty args array logs an
     * empty message.
     */
    public static void v(String className, String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.verbose(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.verbose(className, tag, msg);
            }
        }
    }

    public static void d(String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.debug("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.debug("", tag, msg);
            }
        }
    }

    public static void d(String className, String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.debug(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.debug(className, tag, msg);
            }
        }
    }

    public static void i(String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.info("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.info("", tag, msg);
            }
        }
    }

    public static void i(String className, String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.info(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.info(className, tag, msg);
            }
        }
    }

    public static void w(String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.warn("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("", tag, msg);
            }
        }
    }

    public static void w(String className, String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.warn(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn(className, tag, msg);
            }
        }
    }

    /**
     * e("Tag", throwable) lands here, not in the errMsg overload, so it logs throwable.toString()
     * rather than errMsg followed by the throwable's message.
     */
    public static void e(String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.error("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("", tag, msg);
            }
        }
    }

    public static void e(String className, String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.error(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.error(className, tag, msg);
            }
        }
    }

    public static void f(String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.fatal("", tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.fatal("", tag, msg);
            }
        }
    }

    /**
     * As in every other overload, the UnsatisfiedLinkError retry covers only the Logger2 call.
     * concat has already run once before the try.
     */
    public static void f(String className, String tag, Object... args) {
        if (QyXlogManager.isReady()) {
            String msg = concat(args);
            try {
                Logger2.fatal(className, tag, msg);
            } catch (UnsatisfiedLinkError e) {
                Logger2.fatal(className, tag, msg);
            }
        }
    }
}
