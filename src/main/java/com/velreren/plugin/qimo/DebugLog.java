/*
 * Static logging facade over android.util.Log. When the static isDebug flag is on, each level
 * method prefixes the message with the calling class, method and line and writes it to logcat. It
 * also passes the message to LogCollector whenever that reports debug logging open. The
 * two-argument forms log the message alone; the three-argument forms append ">> " and a
 * description. log writes a tagged message without the prefix, and error reduces a throwable to
 * its cause before calling e.
 */
package com.velreren.plugin.qimo;

import android.text.TextUtils;
import android.util.Log;

import com.velreren.plugin.qimo.filelogger.FileUtil;
import com.velreren.plugin.qimo.filelogger.LogCollector;

import java.text.SimpleDateFormat;

public class DebugLog {
    /**
     * Starts true; setIsDebug switches all the level methods off or on together, and isDebug
     * reports the flag.
     */
    private static boolean isDebug = true;

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected final String TAG = getClass().getSimpleName();

    /**
     * Consulted on every log call rather than cached.
     */
    private static boolean checkLogDebugIsOpen() {
        return LogCollector.checkLogDebugIsOpen();
    }

    public static void d(String tag, String info) {
        if(isDebug) {
            // On Android, frames 0 and 1 are the stack-capture calls and frame 2 is this method,
            // so frame 3 is its caller; every level method uses the same index.
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info;
            Log.d(tag, info);

            if(checkLogDebugIsOpen()) {
                LogCollector.d(tag, info);
            }
        }
    }

    public static void d(String tag, String info, String desc) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            // With desc, the text ends as "info>> desc", with no space before the arrows.
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info + ">> " + desc;
            Log.d(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.d(tag, info);
            }
        }
    }

    public static void e(String tag, String info) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info;
            Log.e(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.e(tag, info);
            }
        }
    }

    public static void e(String tag, String info, String desc) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info + ">> " + desc;
            Log.e(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.e(tag, info);
            }
        }
    }

    public static void error(String tag, Throwable e) {
        if(isDebug) {
            // Only the cause is logged, not the throwable itself, and a fixed placeholder is
            // logged when there is no cause. Because e is called from here, frame 3 inside e is
            // this method, so the prefix names DebugLog.error.
            e(tag, e.getCause() != null ? e.getCause().toString() : " e.getCause is null ");
        }
    }

    public static void i(String tag, String info) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info;
            Log.i(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.i(tag, info);
            }
        }
    }

    public static void i(String tag, String info, String desc) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info + ">> " + desc;
            Log.i(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.i(tag, info);
            }
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void log(String tag, Object message) {
        if(isDebug) {
            // Logcat output here needs isDebug, a non-empty tag and a non-null message, and
            // carries no caller prefix.
            if(!TextUtils.isEmpty(tag) && message != null) {
                Log.i(tag, "[qiyi_LOG_INFO " + tag + "] " + message);
            }
        }
        // The file write sits outside the isDebug check, so it runs whatever the flag; a null tag
        // or message appears as the text null.
        FileUtil.logOutputToFile(tag + " " + message);
    }

    public static void setIsDebug(boolean isDebug) {
        DebugLog.isDebug = isDebug;
    }

    public static void v(String tag, String info) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info;
            Log.v(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.v(tag, info);
            }

        }
    }

    public static void v(String tag, String info, String desc) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info + ">> " + desc;
            Log.v(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.v(tag, info);
            }
        }
    }

    public static void w(String tag, String info) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info;
            Log.w(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.w(tag, info);
            }
        }
    }

    public static void w(String tag, String info, String desc) {
        if(isDebug) {
            StackTraceElement[] els = Thread.currentThread().getStackTrace();
            info = els[3].getClassName() + "." + els[3].getMethodName() + "()<" + els[3].getLineNumber() + "> : " + info + ">> " + desc;
            Log.w(tag, info);
            if(checkLogDebugIsOpen()) {
                LogCollector.w(tag, info);
            }
        }
    }
}
