package org.velreren.basecore.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells low-performance devices apart.
 */
public class PerformanceUtils {

    private static final long LOW_MEMORY_BYTES = 2L * 1024 * 1024 * 1024;

    /** A low-RAM device, or one with less than 2 GB of memory. */
    public static boolean isPerformanceLowDevice(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        if (am.isLowRamDevice()) {
            return true;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 && info.totalMem < LOW_MEMORY_BYTES;
    }
}
