package org.velreren.android.pingback.internal.logger;

import org.velreren.android.pingback.logger.IPingbackLogger;

/**
 * Static facade that forwards every call to one replaceable logger, starting with AndroidLogger.
 */
public class PingbackLog {
    private static IPingbackLogger sLogger = new AndroidLogger();
    private static boolean sEnableDetailLog = false;

    private PingbackLog() {

    }

    /**
     * Check if debug mode is enabled.
     *
     * @return whether the logger is enabled.
     */
    public static boolean isDebug() {
        // Reports false when there is no logger, whatever the logger's own flag says.
        return sLogger != null && sLogger.isDebug();
    }

    /**
     * Indicates whether detail log is enabled.
     */
    public static boolean isEnableDetailLog() {
        return sEnableDetailLog;
    }

    /**
     * Enable Pingback debug mode.
     * Sets the logger's debug flag and the detail log flag.
     *
     * @param enable Whether to enable Pingback debug mode.
     */
    public static void setDebugMode(boolean enable) {
        if (sLogger != null) {
            sLogger.setDebug(enable);
        }
        // The detail-log flag is set even when no logger is present.
        sEnableDetailLog = enable;
    }

    /**
     * Set logger. <br/>
     * By default, Pingback SDK use {@link AndroidLogger} to print logs.
     * User can use this method to set a custom logger; null is ignored.
     * A class that implements {@link IPingbackLogger} will be logger.
     *
     * @param logger the custom logger.
     */
    public static void setLogger(IPingbackLogger logger) {
        // A null argument leaves the current logger in place, so the logger cannot be unset
        // through this method.
        if (logger != null) {
            sLogger = logger;
        }
    }

    /**
     * Each level passes the tag and the pieces through unchanged, and the logger decides how to
     * join them.
     */
    public static void v(String tag, Object...msg) {
        if (sLogger != null) {
            sLogger.v(tag, msg);
        }
    }

    public static void d(String tag, Object...msg) {
        if (sLogger != null) {
            sLogger.d(tag, msg);
        }
    }

    public static void i(String tag, Object...msg) {
        if (sLogger != null) {
            sLogger.i(tag, msg);
        }
    }

    public static void w(String tag, Object...msg) {
        if (sLogger != null) {
            sLogger.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (sLogger != null) {
            sLogger.w(tag, tr);
        }
    }

    public static void e(String tag, Object...msg) {
        if (sLogger != null) {
            sLogger.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (sLogger != null) {
            sLogger.e(tag, tr);
        }
    }
}
