package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Package details of installed apps and of apk files.
 */
public class ApkUtils {

    private ApkUtils() {
    }

    /** The package details of an apk file, or null when it is not a readable apk. */
    public static PackageInfo getPackageArchiveInfo(Context context, File apk) {
        if (context == null || apk == null || !apk.isFile()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
    }

    private static PackageInfo info(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
