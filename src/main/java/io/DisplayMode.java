package io;

/** The screen is held wide, so layouts use their wide form. */
public class DisplayMode {

    public static boolean isWideLayout() {
        return ScreenUtils2.isLandscape();
    }
}
