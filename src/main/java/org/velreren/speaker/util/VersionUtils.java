package org.velreren.speaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import app.lookup.PackageUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class VersionUtils {
    private static Map<String, String> cache = new HashMap<>();
    private static volatile Boolean cachedFlag = null;

    public static class PackageInfoUtils {
        public static PackageInfo getPackageInfo(PackageManager packageManager, String str, int i) throws PackageManager.NameNotFoundException {
            // Every lookup through this helper is logged together with the calling process name.
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + str + "  flags = " + i + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return packageManager.getPackageInfo(str, i);
        }
    }

    // Compares dotted version strings part by part; a longer version wins when the common parts are equal.
    public static int compareVersion(String str, String str2) {
        // Dots are escaped because split takes a regex. Parts compare as integers, e.g. "1.10" >
        // "1.9" gives 1 and "1.2" vs "1.2.0" gives -1. A non-numeric part throws
        // NumberFormatException.
        String[] split = str.split("\\.");
        String[] split2 = str2.split("\\.");
        int min = Math.min(split.length, split2.length);
        int i = 0;
        int i2 = 0;
        while (true) {
            if (i2 >= min) {
                break;
            }
            int intValue = Integer.valueOf(split[i2]).intValue();
            int intValue2 = Integer.valueOf(split2[i2]).intValue();
            if (intValue < intValue2) {
                i = -1;
                break;
            }
            if (intValue > intValue2) {
                i = 1;
                break;
            }
            i2++;
        }
        if (i == 0 && split.length != split2.length) {
            return split.length > split2.length ? 1 : -1;
        }
        return i;
    }

    public static long getFirstInstallTime(Context context) {
        // Any failure, including an unknown package, yields -1 instead of a timestamp.
        try {
            return PackageInfoUtils.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getLastUpdateTime(Context context) {
        // Any failure yields -1 instead of a timestamp.
        try {
            return PackageInfoUtils.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getAppVersionCode(Context context, String str) {
        return PackageUtils.getVersionCode(context, str);
    }

    public static String getAppVersionName(Context context, String str) {
        return PackageUtils.getVersionName(context, str);
    }

    public static int getVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static void updateStoredVersion(Activity activity) {
        // "3.0" is the value when nothing has been stored yet. The preference is written only when
        // the client version differs.
        String str = SharedPreferencesFactory.get(activity, "KEY_VERSION_UPGRADE", "3.0");
        String clientVersion = QyContext.getClientVersion(activity);
        if (!str.equals(clientVersion)) {
            SharedPreferencesFactory.set(activity, "KEY_VERSION_UPGRADE", clientVersion, true);
        }
    }
}
