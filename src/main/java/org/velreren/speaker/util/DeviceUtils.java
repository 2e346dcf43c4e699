package org.velreren.speaker.util;

/**
 * Device screen class (that of ScreenUtils2).
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isLargeScreen() {
        return ScreenUtils2.isLargeScreen();
    }
}
