package org.velreren.context.utils;

/**
 * Whether this is a pad build (as QyContextUtils says).
 */
public class PadUtils {

    private PadUtils() {
    }

    public static boolean isPad() {
        return QyContextUtils.isPad();
    }
}
