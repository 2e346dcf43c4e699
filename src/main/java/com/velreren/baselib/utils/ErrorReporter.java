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

    /** Reports a message; {@code type} tells the kind of problem and goes with it as the hint. */
    public static void report(String message, int type) {
        ExceptionUtils.report(new Exception(message), "type=" + type);
    }
}
