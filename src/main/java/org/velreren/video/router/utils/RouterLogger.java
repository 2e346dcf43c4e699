package org.velreren.video.router.utils;

/**
 * Error lines of the route rule checks; the same log as RouterLog.
 */
public class RouterLogger {

    private RouterLogger() {
    }

    public static void error(String format, Object... args) {
        RouterLog.e(format, args);
    }
}
