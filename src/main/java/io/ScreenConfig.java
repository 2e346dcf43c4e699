package io;

/** The screen is held wide (landscape), so layouts use their wide form. */
public class ScreenConfig {

    public static boolean isWideLayout() {
        return ScreenUtils2.isLandscape();
    }

    public static boolean isWideScreen() {
        return ScreenUtils2.isLandscape();
    }
}
