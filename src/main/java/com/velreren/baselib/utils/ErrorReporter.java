package com.velreren.baselib.utils;

/**
 * Reports a caught exception with a hint.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable e, String hint) {
        ExceptionUtils.report(e, hint);
    }
}
