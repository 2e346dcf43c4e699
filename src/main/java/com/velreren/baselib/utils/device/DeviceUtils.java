package com.velreren.baselib.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Device memory, OS version and brand.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** Total memory in bytes; 0 when unknown. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
