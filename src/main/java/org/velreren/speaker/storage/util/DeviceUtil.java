package org.velreren.speaker.storage.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Device facts for the storage report.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /** Total memory in bytes; 0 when unknown. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The supported ABIs, comma separated. */
    public static String getCpuAbis() {
        return Build.SUPPORTED_ABIS == null ? "" : TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
