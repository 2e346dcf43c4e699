package logbridge;

import logging.Logger3;

/**
 * Holds the log backend that the app switches to once it is ready, and whether it is on.
 */
public class LogBridge {

    private static volatile Logger3 logger;
    private static volatile boolean enabled;

    public static void setLogger(Logger3 newLogger, boolean isEnabled) {
        logger = newLogger;
        enabled = isEnabled;
    }
}
