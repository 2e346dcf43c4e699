package io;

/** Whether the screen is used vertically (portrait) or horizontally. */
public class ScreenModeUtils {

    public static boolean isVerticalMode() {
        return !ScreenUtils2.isLandscape();
    }

    public static boolean isHorizontalMode() {
        return ScreenUtils2.isLandscape();
    }
}
