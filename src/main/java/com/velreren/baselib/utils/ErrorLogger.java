package com.velreren.baselib.utils;

/**
 * Logs caught exceptions through the base library's exception handling.
 */
public class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
    }

    public static void printStackTrace(Throwable e) {
        org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
    }
}
