package com.velreren.baselib.utils;

/**
 * Log reporting of the base library, done through a Reporter that the host provides.
 */
public class LogReportUtils {

    /** Receives the library's debug and info lines and its business errors. */
    public interface Reporter {
        void debug(String msg);

        void info(String msg);

        void reportBizError(Throwable throwable, String msg);
    }

    private LogReportUtils() {
    }

    private static volatile Reporter reporter;

    /** The host hands in its reporter here. */
    public static void setLogger(Reporter logger) {
        reporter = logger;
    }
}
