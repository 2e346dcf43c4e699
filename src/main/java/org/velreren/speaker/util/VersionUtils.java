/*
 * Gathers app version helpers: comparing dotted version strings, reading install and update times,
 * getting the version code and name for a package, and recording the current client version in
 * shared preferences. The install and update time lookups go through PackageInfoUtils, which logs
 * each query with the calling process name.
 */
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
        /**
         * Logs and then delegates; a missing package still throws NameNotFoundException to the
         * caller.
         */
        public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return packageManager.getPackageInfo(packageName, flags);
        }
    }

    // Compares dotted version strings part by part; a longer version wins when the common parts are equal.
    public static int compareVersion(String version, String otherVersion) {
        // split takes a regex, hence the escaped dot. Each part must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        String[] parts = version.split("\\.");
        String[] otherParts = otherVersion.split("\\.");
        int min = Math.min(parts.length, otherParts.length);
        int result = 0;
        int index = 0;
        while (true) {
            if (index >= min) {
                break;
            }
            int part = Integer.valueOf(parts[index]).intValue();
            int otherPart = Integer.valueOf(otherParts[index]).intValue();
            if (part < otherPart) {
                result = -1;
                break;
            }
            if (part > otherPart) {
                result = 1;
                break;
            }
            index++;
        }
        // Example: "1.2.10" against "1.2.9" returns 1 at the third part. "1.2" against "1.2.0" has
        // equal common parts, so the shorter one gives -1.
        if (result == 0 && parts.length != otherParts.length) {
            return parts.length > otherParts.length ? 1 : -1;
        }
        return result;
    }

    public static long getFirstInstallTime(Context context) {
        try {
            // Any failure, including a missing package, yields -1 instead of an exception;
            // getLastUpdateTime behaves the same way.
            return PackageInfoUtils.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            return PackageInfoUtils.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return PackageUtils.getVersionCode(context, packageName);
    }

    public static String getAppVersionName(Context context, String packageName) {
        return PackageUtils.getVersionName(context, packageName);
    }

    public static int getVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static void updateStoredVersion(Activity activity) {
        // With nothing stored yet the default "3.0" is compared, so any other client version gets
        // written.
        String storedVersion = SharedPreferencesFactory.get(activity, "KEY_VERSION_UPGRADE", "3.0");
        String clientVersion = QyContext.getClientVersion(activity);
        // Writing only when the versions differ avoids a preference write on every call.
        if (!storedVersion.equals(clientVersion)) {
            SharedPreferencesFactory.set(activity, "KEY_VERSION_UPGRADE", clientVersion, true);
        }
    }
}
