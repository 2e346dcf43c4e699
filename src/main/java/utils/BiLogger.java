/*
 * Gates all logcat output behind one static flag. The flag starts off and is turned on by
 * setDebugEnabled, or by checkDebugLogFile when it finds a marker file in the external files
 * directory. Every method prefixes the tag with tagPrefix. All except logArgs and logPlain also
 * put the calling class, method and line from the thread's stack in front of the message. Until
 * the flag is true every call returns without logging, so checkDebugLogFile must run first for
 * file-based enabling to take effect.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class BiLogger {
    private static String tagPrefix = "tv.pps.bi_";
    private static boolean debugEnabled = false;

    /**
     * The lookup runs only while the flag is false, so once it is set it stays on unless
     * setDebugEnabled clears it. The first log line prints only if the flag was already true, and
     * its tag carries the prefix twice.
     */
    public static void checkDebugLogFile(Context context) {
        logInfo(tagPrefix, "checkIsOpenDebug > isDebug = " + debugEnabled);
        if (!debugEnabled){
            File externalFilesDir;
            try {
                // Uses the directory of the context from ContextUtils if possible; if that call
                // throws, the passed context is used, and if that also throws the method returns
                // with the flag unchanged.
                externalFilesDir = ContextUtils.getOriginalContext(context).getExternalFilesDir("");
            } catch (Throwable e) {
                try {
                    externalFilesDir = context.getExternalFilesDir("");
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            try {
                String DEBUG_FILE_NAME = "/biplugin.log";
                // A null directory makes getPath throw here; the catch swallows it and the flag
                // stays false.
                String path = externalFilesDir.getPath() + DEBUG_FILE_NAME;
                File debugFile = new File(path);
                debugEnabled = debugFile.exists();
                logInfo(tagPrefix, "log file exist  = " + debugEnabled);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A lone argument goes through String.valueOf, so null becomes "null". With two or more, nulls
     * are skipped and the rest joined with no separator: ("a", null, 3) gives "a3".
     */
    private static String joinArgs(Object... args){
        if (args.length == 0){
            return "";
        }else if (args.length == 1){
            return String.valueOf(args[0]);
        }

        StringBuilder s = new StringBuilder();
        for (Object obj : args){
            if (obj != null){
                s.append(String.valueOf(obj));
            }
        }
        return s.toString();
    }

    public static void logDebug(String tag, String logContent) {
        if (debugEnabled) {
            // Index 3 is a fixed depth, so routing a call through another method, as logObject
            // does, changes which frame is shown.
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            String caller = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<"
                    + sts[3].getLineNumber() + ">";
            String content = caller + " : " + logContent;
            Log.d(tagPrefix + tag, content);
        }
    }

    public static void logError(String tag, String logContent) {
        if (debugEnabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            String caller = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<"
                    + sts[3].getLineNumber() + ">";
            String content = caller + " : " + logContent;
            Log.e(tagPrefix + tag, content);
        }
    }

    public static void logInfo(String tag, String logContent) {
        if (debugEnabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            String caller = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<"
                    + sts[3].getLineNumber() + ">";
            String content = caller + " : " + logContent;
            Log.i(tagPrefix + tag, content);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logObject(String tag, Object logContent) {
        // Empty tags and null content are dropped even when logging is on.
        if (!TextUtils.isEmpty(tag) && logContent != null) {
            if (debugEnabled) {
                logInfo(tag, String.valueOf(logContent));
            }
        }
    }

    public static void logArgs(String tag, Object... args){
        // No caller frame is added here; args must be non-null and the tag non-empty.
        if (!StringUtils3.isEmpty(tag) && args != null){
            if (isDebugEnabled())
            {
                String logContent = joinArgs(args);
                Log.i(tagPrefix + tag, logContent);
            }
        }
    }

    public static void logPlain(String tag, String content){
        if (debugEnabled) {
            Log.i(tagPrefix + tag, content);
        }
    }

    /**
     * Overrides whatever checkDebugLogFile found, in either direction.
     */
    public static void setDebugEnabled(boolean b) {
        debugEnabled = b;
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            String caller = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<"
                    + sts[3].getLineNumber() + ">";
            String content = caller + " : " + msg;
            Log.v(tagPrefix + tag, content);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugEnabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            String caller = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<"
                    + sts[3].getLineNumber() + ">";
            String content = caller + " : " + msg;
            Log.w(tagPrefix + tag, content);
        }
    }
}
