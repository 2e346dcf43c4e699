package io;

/** Whether the screen is in landscape. */
public class OrientationUtils {

    public static boolean isLandscape() {
        return ScreenUtils2.isLandscape();
    }
}
