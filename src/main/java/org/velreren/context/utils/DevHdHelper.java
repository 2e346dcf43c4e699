package org.velreren.context.utils;

import org.velreren.speaker.util.Utility;

/**
 * The device hardware summary sent as "dev_hw" (that of Utility).
 */
public class DevHdHelper {

    private DevHdHelper() {
    }

    public static String getDevHdInfo() {
        return Utility.getDevHdInfo();
    }

    public static int getCpuClock() {
        return Utility.getCpuClock();
    }
}
