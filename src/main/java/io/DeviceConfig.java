package io;

/** Larger controls on a screen held wide. */
public class DeviceConfig {

    public static boolean useLargeControls() {
        return ScreenUtils2.isLandscape();
    }
}
