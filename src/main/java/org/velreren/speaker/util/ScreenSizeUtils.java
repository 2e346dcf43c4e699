package org.velreren.speaker.util;

/**
 * Screen size classes (those of ScreenUtils2).
 */
public class ScreenSizeUtils {

    private ScreenSizeUtils() {
    }

    public static boolean isLargeScreen() {
        return ScreenUtils2.isLargeScreen();
    }

    public static boolean isSmallScreen() {
        return ScreenUtils2.isSmallScreen();
    }
}
