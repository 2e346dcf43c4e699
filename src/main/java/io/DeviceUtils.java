package io;

/** The screen is held wide, so layouts use their wide (tablet) form. */
public class DeviceUtils {

    public static boolean isTabletDevice() {
        return ScreenUtils2.isLandscape();
    }
}
