package com.velreren.baselib.utils;

/**
 * Reports and logs exceptions through the base library's exception handling.
 */
public class ExceptionUtils {

    private static final String TAG = "baselib";

    private ExceptionUtils() {
    }

    /** Hands the exception, with a hint, to the registered handler and logs it. */
    public static void report(Throwable e, String hint) {
        org.velreren.basecore.utils.ExceptionUtils.handle(TAG, hint, e, false);
    }

    public static void handle(Throwable e, String hint) {
        org.velreren.basecore.utils.ExceptionUtils.handle(TAG, hint, e, true);
    }

    public static void printStackTrace(Throwable e) {
        org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
    }
}
