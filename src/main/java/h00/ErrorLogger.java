package h00;

import b00.PingbackLog;

/** Reports a fault of the pingback module to its log. */
public class ErrorLogger {

    public static void report(String tag, Throwable throwable) {
        PingbackLog.logError(tag, throwable);
    }
}
