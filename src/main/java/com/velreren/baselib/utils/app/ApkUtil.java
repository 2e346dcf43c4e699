package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's package details, and whether other apps are installed.
 */
public class ApkUtil {

    private ApkUtil() {
    }

    private static PackageInfo info(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    /** When the app was first installed, in milliseconds; 0 when unknown. */
    public static long getAppInstallTime(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    /** When the app was last updated, in milliseconds; 0 when unknown. */
    public static long getAppUpdateTime(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0L : info.lastUpdateTime;
    }
}
