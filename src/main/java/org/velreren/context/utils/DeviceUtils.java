package org.velreren.context.utils;

/**
 * Whether this is a pad build (as QyContextUtils says).
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isPad() {
        return QyContextUtils.isPad();
    }
}
