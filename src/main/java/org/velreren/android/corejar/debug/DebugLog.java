package org.velreren.android.corejar.debug;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's debug log: prints through android.util.Log while debug is on, and keeps the recent
 * debug, warning and error lines in logBuffer for feedback reports.
 */
public class DebugLog {

    static final int DEFAULT_LOG_SIZE = 200;

    private static final String LIFECYCLE_TAG = "LifeCycle";
    private static final String BASELIB_TAG = "BaseLibCycle";

    private static volatile boolean isDebug = true;
    private static volatile boolean launchTestMode = false;

    public static final CircularLogBuffer logBuffer = new CircularLogBuffer();
    public static final LogBuffer playerBuffer = new LogBuffer(DEFAULT_LOG_SIZE);
    public static final LogBuffer ppLogBuffer = new LogBuffer(DEFAULT_LOG_SIZE);
    public static final LogBuffer viewTraceBuffer = new LogBuffer(DEFAULT_LOG_SIZE);
    public static final LogBuffer viewHistoryBuffer = new LogBuffer(DEFAULT_LOG_SIZE);
    public static final LogBuffer skinLogBuffer = new LogBuffer(DEFAULT_LOG_SIZE);
    public static final LogBuffer sCardPlayerBuffer = new LogBuffer(DEFAULT_LOG_SIZE);
    public static final LogBuffer collectionBuffer = new LogBuffer(DEFAULT_LOG_SIZE);

    /** Hands a log text to whoever collects logs. */
    public interface LogSupplier {
        String getLog();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isLaunchTestMode() {
        return launchTestMode;
    }

    public static void setLogSize(int size) {
        logBuffer.logSize = size;
    }

    public static String getFeedBackLog() {
        return logBuffer.toString();
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg, false);
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg, true);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg, false);
    }

    public static void info(String tag, Object... msg) {
        print(Log.INFO, tag, msg, false);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg, true);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg, true);
    }

    public static void log(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg, true);
    }

    public static void logDebug(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg, true);
    }

    public static void logError(String tag, Object... msg) {
        print(Log.ERROR, tag, msg, true);
    }

    public static void logLifeCycle(String tag, Object... msg) {
        print(Log.DEBUG, LIFECYCLE_TAG, new Object[]{tag, ": ", concat(msg)}, false);
    }

    /** The same, with any object (often the page or fragment itself) as the tag. */
    public static void logLifeCycle(Object tag, Object... msg) {
        logLifeCycle(String.valueOf(tag), msg);
    }

    public static void logBaseLibCycle(String tag, Object... msg) {
        print(Log.DEBUG, BASELIB_TAG, new Object[]{tag, ": ", concat(msg)}, false);
    }

    /** Prints the instance fields of obj while debug is on. */
    public static void printObjFileds(Object obj) {
        if (!isDebug) {
            return;
        }
        if (obj == null) {
            Log.w("DebugLog", "printObjFileds: obj is null");
            return;
        }
        StringBuilder sb = new StringBuilder(obj.getClass().getName()).append(" {");
        for (Field f : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                f.setAccessible(true);
                sb.append(' ').append(f.getName()).append('=').append(f.get(obj)).append(';');
            } catch (Exception e) {
                sb.append(' ').append(f.getName()).append("=?;");
            }
        }
        Log.i("DebugLog", sb.append(" }").toString());
    }

    private static void print(int level, String tag, Object[] msg, boolean record) {
        if (TextUtils.isEmpty(tag) || msg == null || (!isDebug && !record)) {
            return;
        }
        String text = concat(msg);
        if (record) {
            logBuffer.log(tag, levelName(level), text);
        }
        if (isDebug) {
            Log.println(level, tag, text);
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "D";
        }
    }

    /** Joins the parts; a Throwable part gives its stack trace. */
    static String concat(Object... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        if (parts.length == 1 && !(parts[0] instanceof Throwable)) {
            return String.valueOf(parts[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                sb.append('\n').append(Log.getStackTraceString((Throwable) part));
            } else if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
