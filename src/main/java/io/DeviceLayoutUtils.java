package io;

/** The screen is held wide, so layouts use their wide (tablet) form. */
public class DeviceLayoutUtils {

    public static boolean isTabletLayout() {
        return ScreenUtils2.isLandscape();
    }
}
