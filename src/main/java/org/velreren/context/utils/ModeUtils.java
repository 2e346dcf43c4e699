package org.velreren.context.utils;

/**
 * Whether this is a pad build (as QyContextUtils says).
 */
public class ModeUtils {

    private ModeUtils() {
    }

    public static boolean isPadMode() {
        return QyContextUtils.isPad();
    }
}
