package org.velreren.context.utils;

/**
 * The device hardware summary sent as "dev_hw" (that of DevHdHelper).
 */
public class DeviceHardwareUtils {

    private DeviceHardwareUtils() {
    }

    public static String getHardwareInfo() {
        return DevHdHelper.getDevHdInfo();
    }

    public static String getHardware() {
        return DevHdHelper.getDevHdInfo();
    }
}
