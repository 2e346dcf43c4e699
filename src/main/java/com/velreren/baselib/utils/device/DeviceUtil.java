package com.velreren.baselib.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.velreren.context.QyContext;

/**
 * Device model, OS and identity details for requests.
 */
public class DeviceUtil {

    /** Devices with less memory than this (1.5 GB) count as low-end. */
    private static final long LOW_MEMORY_BYTES = 1536L * 1024 * 1024;

    private DeviceUtil() {
    }

    public static String getMobileModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The Android release, e.g. "10". */
    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** Manufacturer and model, e.g. "Xiaomi MI 8". */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = getMobileModel();
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /** "Android/<release> (<model>)". */
    public static String getUserAgentInfo() {
        return "Android/" + getOSVersionInfo() + " (" + getMobileModel() + ")";
    }

    /** The app's device id (qyid). */
    public static String getOriginIds(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getMacAddress(Context context) {
        return QyContext.getMacAddress(context);
    }

    /** Little memory, or the system says so. */
    public static boolean isLowSpecificationDevice(Context context) {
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
