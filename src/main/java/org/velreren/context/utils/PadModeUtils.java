package org.velreren.context.utils;

/**
 * Whether this is a pad build (as QyContextUtils says).
 */
public class PadModeUtils {

    private PadModeUtils() {
    }

    public static boolean isPadMode() {
        return QyContextUtils.isPad();
    }
}
