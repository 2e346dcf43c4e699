/*
 * Static logging front end for this module. Each level method (v, d, i, w, e, log) prints through
 * printLog to Logger only while the debug flag is on. The d, w and e message paths, and the log
 * variant that takes a Throwable, also record the text in LogCache and the shared
 * CircularLogBuffer whether or not the flag is on. printLog adds a fixed tag prefix, appends a
 * stack trace when a Throwable is given, and routes by Android Log level. Varargs overloads join
 * their values through concateString, which reuses a per-thread StringBuilderHolder. isDebug and
 * the buffer settings are shared static state that any caller may change through the public
 * setters.
 */
package org.velreren.speaker;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.utils.StringBuilderHolder;
import com.velreren.baselib.utils.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.CircularLogBuffer;
import org.velreren.android.corejar.debug.LogCache;
import org.velreren.android.corejar.debug.Logger;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class LogUtils {


    // 是否显示异常堆栈信息
    private static final boolean SHOW_TRACE = true;


    private static final String EXCEPTION_TRACE_STR = "Exception Trace";
    /**
     * Starts true and gates every printLog call, but not the LogCache and logBuffer writes done by
     * the d, w and e methods.
     */
    private static boolean isDebug = true;

    public static final String STAT_TAG = "QiYiStatistics";
    // pojo日志tag
    public static final String POJO_TAG = "QiYiData";
    public static final String PLAY_TAG = "qiyippsplay";
    public static final boolean DEBUG_LOG_SWITCH = true;

    /**
     * One buffer shared by all callers and threads; setLogSize and enableLogBuffer assign its
     * fields directly, so changes apply to all later writes.
     */
    public static final CircularLogBuffer logBuffer = new CircularLogBuffer();

    /**
     * Also forwards the flag to PluginDebugLog so both loggers switch together.
     */
    public static void setIsDebug(boolean debug) {
        LogUtils.isDebug = debug;
        PluginDebugLog.setIsDebug(debug);
    }

    public static void setLogSize(int size) {
        logBuffer.logSize = size;
    }

    public static void enableLogBuffer(boolean enabled) {
        logBuffer.enabled = enabled;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            printLog(Log.VERBOSE, tag, msg, null, 0);
        }
    }

    /**
     * Throwable overloads only print, and only in debug; they never reach LogCache or logBuffer.
     * The throwable must be non-null, since getMessage() is called on it. Example: new
     * IOException() has a null message, so the output is "Exception Trace", a newline, then its
     * stack trace.
     */
    public static void v(String tag, Throwable throwable) {
        if (isDebug()) {
            String msg = null;
            if (SHOW_TRACE) {
                StringBuilder builder = new StringBuilder();
                String message = throwable.getMessage();
                msg = message != null ? builder.append(message).toString() : EXCEPTION_TRACE_STR;
            }
            printLog(Log.VERBOSE, tag, msg, throwable, 0);
        }
    }

    @Deprecated
    public static void v(String tag, String content, int methodCount) {
        if (isDebug()) {
            printLog(Log.VERBOSE, tag, content, null, methodCount);
        }
    }

    /**
     * For two String arguments Java picks this fixed-arity overload over d(String, Object...).
     * Unlike v and i, the text is cached and buffered even when debug output is off.
     */
    public static void d(String tag, String msg) {
        if (isDebug()) {
            printLog(Log.DEBUG, tag, msg, null, 0);
        }
        LogCache.getInstance().addToCache(tag, "D", msg);
        logBuffer.log(tag, "D", msg);
    }

    public static void d(String tag, Throwable throwable) {
        if (isDebug()) {
            String msg = null;
            if (SHOW_TRACE) {
                StringBuilder builder = new StringBuilder();
                String message = throwable.getMessage();
                msg = message != null ? builder.append(message).toString() : EXCEPTION_TRACE_STR;
            }
            printLog(Log.DEBUG, tag, msg, throwable, 0);
        }

    }

    @Deprecated
    public static void d(String tag, String content, int methodCount) {
        if (isDebug()) {
            printLog(Log.DEBUG, tag, content, null, methodCount);
        }
        LogCache.getInstance().addToCache(tag, "D", content);
        logBuffer.log(tag, "D", content);
    }


    /**
     * The i methods print only; nothing is cached or buffered at this level.
     */
    public static void i(String tag, String msg, int methodCount) {
        if (isDebug()) {
            printLog(Log.INFO, tag, msg, null, methodCount);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            printLog(Log.INFO, tag, msg, null, 0);
        }
    }

    public static void i(String tag, Throwable throwable) {
        if (isDebug()) {
            String msg = null;
            if (SHOW_TRACE) {
                StringBuilder builder = new StringBuilder();
                String message = throwable.getMessage();
                msg = message != null ? builder.append(message).toString() : EXCEPTION_TRACE_STR;
            }
            printLog(Log.INFO, tag, msg, throwable, 0);
        }
    }

    /**
     * The w message variants, like d and e, record into LogCache and logBuffer regardless of the
     * debug flag.
     */
    public static void w(String tag, String msg, int methodCount) {
        if (isDebug()) {
            printLog(Log.WARN, tag, msg, null, methodCount);
        }
        LogCache.getInstance().addToCache(tag, "W", msg);
        logBuffer.log(tag, "W", msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            printLog(Log.WARN, tag, msg, null, 0);
        }
        LogCache.getInstance().addToCache(tag, "W", msg);
        logBuffer.log(tag, "W", msg);
    }

    public static void w(String tag, Throwable throwable) {
        if (isDebug()) {
            String msg = null;
            if (SHOW_TRACE) {
                StringBuilder builder = new StringBuilder();
                String message = throwable.getMessage();
                msg = message != null ? builder.append(message).toString() : EXCEPTION_TRACE_STR;
            }
            printLog(Log.WARN, tag, msg, throwable, 0);
        }
    }

    @Deprecated
    public static void e(String tag, String msg, int methodCount) {
        if (isDebug()) {
            printLog(Log.ERROR, tag, msg, null, methodCount);
        }
        LogCache.getInstance().addToCache(tag, "E", msg);
        logBuffer.log(tag, "E", msg);
    }

    /**
     * A null msg is still handed to LogCache and logBuffer, while printLog skips it.
     */
    public static void e(String tag, String msg) {
        if (isDebug()) {
            printLog(Log.ERROR, tag, msg, null, 0);
        }
        LogCache.getInstance().addToCache(tag, "E", msg);
        logBuffer.log(tag, "E", msg);
    }

    public static void e(String tag, Throwable throwable) {
        if (isDebug()) {
            String msg = null;
            if (SHOW_TRACE) {
                StringBuilder builder = new StringBuilder();
                String message = throwable.getMessage();
                msg = message != null ? builder.append(message).toString() : EXCEPTION_TRACE_STR;
            }
            printLog(Log.ERROR, tag, msg, throwable, 0);
        }
    }


    /**
     * Returns "" for null so the caller can always append. Otherwise it renders the trace exactly
     * as printStackTrace writes it, including any cause chain. Closing the PrintWriter in finally
     * also closes the wrapped StringWriter; its text was already captured by toString().
     */
    private static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            if (pw != null) {
                pw.close();
            }

        }
    }

    /**
     * Last gate before output: an empty tag or null message is dropped silently. The tag gets a
     * fixed prefix so all entries from this module share it. With a throwable, the text becomes
     * msg, a newline, then the full trace. Unknown level values fall back to Logger.d.
     */
    private static void printLog(int type, String tag, String msg, Throwable tr, int methodCount) {
        if (LogUtils.isDebug()) {
            if (!TextUtils.isEmpty(tag) && msg != null) {
                String fixedTag = "iqiyi_speaker_" + tag;
                if (methodCount > 0) {
                    Logger.setTempMethodCount(5);
                }
                if (tr != null) {
                    StringBuilder builder = new StringBuilder(msg);
                    String stackTraceString = getStackTraceString(tr);
                    msg = builder.append('\n')
                            .append(stackTraceString)
                            .toString();
                }
                switch (type) {
                    case Log.VERBOSE:
                        Logger.v(fixedTag, msg);
                        break;
                    case Log.DEBUG:
                        Logger.d(fixedTag, msg);
                        break;
                    case Log.INFO:
                        Logger.i(fixedTag, msg);
                        break;
                    case Log.WARN:
                        Logger.w(fixedTag, msg);
                        break;
                    case Log.ERROR:
                        Logger.e(fixedTag, msg);
                        break;
                    default:
                        Logger.d(fixedTag, msg);
                        break;
                }
            }
        }
    }

    public final static Map<String, Long> map = new LinkedHashMap<String, Long>();


    @SuppressLint("WrongConstant")
    public static void printObjFileds(String tag, Object obj) {
        if (!isDebug()) {
            return;
        }

        if (obj == null) {
            Log.w(POJO_TAG, tag + "====== obj is null ======");
            return;
        }
        Class<?> cls = obj.getClass();
        Field[] fs = cls.getDeclaredFields();
        if (fs == null) {
            return;
        }
        Log.i(POJO_TAG, tag + "====== " + obj.getClass().getName() + " ======");
        Log.i(POJO_TAG, tag + "============================== start ================================");
        try {
            for (Field f : fs) {
                // Access is opened before reading so private fields can be read. Static fields are
                // skipped so that only per-instance state is shown.
                f.setAccessible(true);
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Log.i(POJO_TAG, tag + " | " + f.getName() + " = " + f.get(obj));
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        Log.i(POJO_TAG, tag + "============================== end ================================");

    }

    public static void printObjFileds(Object obj) {
        printObjFileds(STAT_TAG, obj);
    }

    /**
     * Zero values give "" and one value gives String.valueOf(value), so a single null yields
     * "null". With two or more values, nulls are skipped. Example: ("a", null, 3) gives "a3".
     */
    private static String concateString(Object... values) {
        if (values.length == 0) {
            return "";
        } else if (values.length == 1) {
            return String.valueOf(values[0]);
        }
        // The per-thread holder supplies the builder, so no new StringBuilder is created for each
        // multi-value call.
        StringBuilder sb = concateStringSb.get().getStringBuilder();
        for (Object o : values) {
            if (o != null) {
                try {
                    sb.append(String.valueOf(o));
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        return sb.toString();
    }

    /**
     * One holder per thread, created lazily with capacity 128, so concurrent logging threads never
     * share a builder.
     */
    private static final ThreadLocal<StringBuilderHolder> concateStringSb =
            new ThreadLocal<StringBuilderHolder>() {

                @Override
                protected StringBuilderHolder initialValue() {
                    return new StringBuilderHolder(128, "concateString");
                }
            };

    /**
     * An empty tag or a null array returns silently. The joined text is cached and buffered before
     * the debug check, so it is kept even when printing is off.
     */
    public static void d(String tag, Object... values) {
        if (StringUtils.isEmpty(tag) || values == null) {
            return;
        }

        String content = concateString(values);

        LogCache.getInstance().addToCache(tag, "D", content);
        logBuffer.log(tag, "D", content);
        if (isDebug()) {
            printLog(Log.DEBUG, tag, content, null, 0);
        }
    }

    /**
     * Hands the raw values array to LogCache under level "i" and skips logBuffer. The values are
     * joined only when printing.
     */
    public static void i(String tag, Object... values) {
        if (StringUtils.isEmpty(tag) || values == null) {
            return;
        }

        LogCache.getInstance().addToCache(tag, "i", values);
        if (isDebug()) {
            printLog(Log.INFO, tag, concateString(values), null, 0);
        }
    }

    /**
     * Same pattern as i: the raw array is cached under "v", with no logBuffer entry.
     */
    public static void v(String tag, Object... values) {
        if (StringUtils.isEmpty(tag) || values == null) {
            return;
        }

        LogCache.getInstance().addToCache(tag, "v", values);
        if (isDebug()) {
            printLog(Log.VERBOSE, tag, concateString(values), null, 0);
        }
    }

    public static void w(String tag, Object... values) {
        if (StringUtils.isEmpty(tag) || values == null) {
            return;
        }

        String content = concateString(values);

        LogCache.getInstance().addToCache(tag, "W", content);
        logBuffer.log(tag, "W", content);
        if (isDebug()) {
            printLog(Log.WARN, tag, content, null, 0);
        }
    }

    public static void e(String tag, Object... values) {
        if (StringUtils.isEmpty(tag) || values == null) {
            return;
        }

        String content = concateString(values);

        LogCache.getInstance().addToCache(tag, "E", content);
        logBuffer.log(tag, "E", content);
        if (isDebug()) {
            printLog(Log.ERROR, tag, content, null, 0);
        }
    }

    /**
     * Caches under level "D" but prints at INFO, and writes nothing to logBuffer.
     */
    public static void log(String tag, Object... values) {
        if (StringUtils.isEmpty(tag) || values == null) {
            return;
        }

        LogCache.getInstance().addToCache(tag, "D", values);
        if (isDebug()) {
            printLog(Log.INFO, tag, concateString(values), null, 0);
        }
    }

    /**
     * Java picks this overload for log(tag, oneObject). It only prints, converting with
     * StringUtils.valueOf, and records nothing in LogCache or logBuffer.
     */
    public static void log(String tag, Object value) {
        if (StringUtils.isEmpty(tag) || value == null) {
            return;
        }

        if (isDebug()) {
            printLog(Log.INFO, tag, StringUtils.valueOf(value), null, 0);
        }
    }

    /**
     * Printed at ERROR level with a bracketed prefix that holds the tag. The printed form carries
     * the full stack trace. The cached and buffered form appends only throwable.toString().
     * Example: log("net", "timeout", new IOException("x")) caches text ending in "]
     * timeout\njava.io.IOException: x".
     */
    public static void log(String tag, String value, Throwable throwable) {
        if (StringUtils.isEmpty(tag) || value == null) {
            return;
        }

        if (isDebug()) {
            if (throwable == null) {
                printLog(Log.ERROR, tag, "[qiyi_LOG_ERROR " + tag + "] " + value, null, 0);
            } else {
                printLog(Log.ERROR, tag, "[qiyi_LOG_ERROR " + tag + "] " + value, throwable, 0);
            }
        }

        if (throwable == null) {
            LogCache.getInstance().addToCache(tag, "E",
                    "[qiyi_LOG_ERROR " + tag + "] " + value);
            logBuffer.log(tag, "E", "[qiyi_LOG_ERROR " + tag + "] " + value);
        } else {
            LogCache.getInstance().addToCache(tag, "E",
                    "[qiyi_LOG_ERROR " + tag + "] " + value + "\n" + throwable.toString());
            logBuffer.log(tag, "E",
                    "[qiyi_LOG_ERROR " + tag + "] " + value + "\n" + throwable.toString());
        }
    }
}
