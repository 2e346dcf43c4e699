/*
 * Sends caught throwables first to an optional process-wide handler, then to debug logging and a
 * business-error report. The handle overloads fill in defaults: the hint is null and isGolbal is
 * true. Each then picks a printStackTrace variant. Every printStackTrace variant does three
 * things: it logs the message through DebugLog, prints the full trace only when DebugLog.isDebug()
 * is true, and reports the throwable through CommonInteractUtils. The single handler is stored
 * statically by setCustomeHandler and shared by all callers.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;

import org.velreren.android.corejar.debug.DebugLog;

public class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";
    private static IExceptionHandler sCustomeHandler = null;
    /**
     * 得到错误堆栈
     */
    public static String getStackTraceString(Throwable e) {
        // Android's Log.getStackTraceString returns an empty string when the cause chain holds an
        // UnknownHostException, so that case prints the trace into a StringWriter to keep it.
        if(isCausedByUnknownHost(e)) {
            final Writer writer = new StringWriter();
            final PrintWriter pw = new PrintWriter(writer);
            e.printStackTrace(pw);
            pw.flush();

            return writer.toString();
        } else {
            return Log.getStackTraceString(e);
        }
    }

    /**
     * 提供一个接口，自己实现这个接口，其他地方不变，原有的不变
     * @param isGolbal:true:出现在UI显示（如果UI显示不了，则log出来）;false:只在log出来
     */
    public static void handle(String tag, String hint, Throwable e, boolean isGolbal) {
        // The custom handler runs in addition to the logging below, not instead of it. The
        // "unknown" tag default applies only to what the handler receives.
        if(sCustomeHandler != null) {
            if(TextUtils.isEmpty(tag)) {
                tag = "unknown";
            }
            sCustomeHandler.handle(tag, hint, e, isGolbal);
        }

        if(TextUtils.isEmpty(hint)){
            printStackTrace(e);
        }else{
            // A non-empty hint is passed on as the log tag, not as message text, and only when e
            // is an Exception. Errors and empty hints use the plain Throwable overload with the
            // fixed TAG.
            if(e instanceof Exception){
                printStackTrace(hint, (Exception)e);
            }else{
                printStackTrace(e);
            }
        }
    }

    public static void handle(String tag, String hint, Throwable e) {
        handle(tag, hint, e, true);
    }

    public static void handle(String tag, Throwable e, boolean isGolbal) {
        handle(tag, null, e, isGolbal);
    }

    public static void handle(String tag, Throwable e) {
        handle(tag, e, true);
    }

    /**
     * Walks the getCause() chain from e itself. A null e, or a chain ending without a match, gives
     * false.
     */
    public static boolean isCausedByUnknownHost(Throwable e) {
        if(e != null) {
            Throwable t = e;
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    return true;
                }
                t = t.getCause();
            }
        }
        return false;
    }

    public static void printStackTrace(Exception e) {
        if (e != null && e.getMessage() != null) {
            DebugLog.d("ExceptionUtils", e.getMessage());
        }
        if (e != null && DebugLog.isDebug()) {
            e.printStackTrace();
        }
        // The report is sent even when e is null or debug mode is off.
        CommonInteractUtils.reportBizError(e, TAG, "ExceptionUtils", "3", null);
    }

    public static void setCustomeHandler(IExceptionHandler handler) {
        sCustomeHandler = handler;
    }

    public static void printStackTrace(String tag, Throwable e) {
        if (e != null && e.getMessage() != null) {
            // An empty or null tag falls back to TAG.
            if (!TextUtils.isEmpty(tag)) {
                DebugLog.d(tag, e.getMessage());
            } else {
                DebugLog.d(TAG, e.getMessage());
            }
        }
        if (e != null && DebugLog.isDebug()) {
            e.printStackTrace();
        }

        CommonInteractUtils.reportBizError(e, TAG, "ExceptionUtils", "3", null);
    }

    public static void printStackTrace(Error e) {
        if (e != null && e.getMessage() != null) {
            DebugLog.d(TAG, e.getMessage());
        }
        if (e != null && DebugLog.isDebug()) {
            e.printStackTrace();
        }
        CommonInteractUtils.reportBizError(e, TAG, "ExceptionUtils", "3", null);
    }

    /**
     * 本方法建议直接取代 e.printStackTrace()
     */
    public static void printStackTrace(Throwable e) {
        if (e != null && e.getMessage() != null) {
            DebugLog.d(TAG, e.getMessage());
        }
        if (e != null && DebugLog.isDebug()) {
            e.printStackTrace();
        }
        CommonInteractUtils.reportBizError(e, TAG, "ExceptionUtils", "3", null);
    }
}
