package org.velreren.android.corejar.debug;

/**
 * Static front of the log printer (a NormalLogger, printing through android.util.Log).
 */
public class Logger {

    private static final ILogPrinter printer = new NormalLogger();

    public static void setTempMethodCount(int methodCount) {
        printer.t(methodCount);
    }

    public static void v(String tag, String message) {
        printer.v(tag, message);
    }

    public static void d(String tag, String message) {
        printer.d(tag, message);
    }

    public static void i(String tag, String message) {
        printer.i(tag, message);
    }

    public static void w(String tag, String message) {
        printer.w(tag, message);
    }

    public static void e(String tag, String message) {
        printer.e(tag, message);
    }
}
