/*
 * Static logging front for the SDK that forwards to one replaceable IFingerPrintDebugLog, which is
 * FpDefaultDebugImpl until setFpLog gets a non-null logger. The debug flag lives in the current
 * logger, so a flag set before a replacement is not carried over.
 */
package com.velreren.security.fingerprint.wrapper.log;

import androidx.annotation.Keep;


/**
 * 指纹的日志打印
 *
 */

@Keep
public class FpDebugLog {
    public static IFingerPrintDebugLog fpLog = new FpDefaultDebugImpl();
    public static boolean isDebug = false;

    public static boolean isDebug() {
        return fpLog.isDebug();
    }

    public static void setIsDebug(boolean isDebug) {
        fpLog.setDebug(isDebug);
    }

    public static void setFpLog(IFingerPrintDebugLog log) {
        if (log != null) {
            fpLog  = log;
        }
    }

    public static void e(String message, Object... values) {
        log(message, values);
    }

    public static void logPackage(Object... values) {
        log("fingerprint-package", values);
    }

    public static void logString(String message) {
        fpLog.log("", message);
    }

    /**
     * A null array drops the message. log("x") becomes fpLog.log("", "x"), while log("t", 1) uses
     * "t" as the tag.
     */
    public static void log(String message, Object... values) {
        if (values == null) {
            return;
        }
        if (values.length == 0) {
            fpLog.log("", message);
        } else {
            fpLog.log(message, values);
        }
    }

    public static void log(Throwable throwable) {
        log(throwable.toString());
    }

}
