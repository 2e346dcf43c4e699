package org.velreren.android.corejar.debug;

/**
 * Prints to the console through Logger.
 */
public class ConsoleLog {

    public static void printStack(int depth) {
        Logger.setTempMethodCount(depth);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Logger.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
