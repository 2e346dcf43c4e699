package org.velreren.video.module.plugin.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's own rules for plugins: the lowest version of each plugin that this app can work with,
 * and which plugins may download on a metered network (none here).
 */
public final class PluginLocalPolicy {
    private static final Map<String, String> MIN_SUPPORT_VERSIONS = new ConcurrentHashMap<>();

    private PluginLocalPolicy() {
    }

    public static void registerMinSupportVersion(String packageName, String minVersion) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(minVersion)) {
            MIN_SUPPORT_VERSIONS.put(packageName, minVersion);
        }
    }

    /**
     * A version is supported when it is not below the minimum registered here for the package nor
     * below the server's minimum; a missing minimum does not count.
     */
    public static boolean isSupportVersion(String packageName, String version, String serverMinVersion) {
        String localMin = packageName == null ? null : MIN_SUPPORT_VERSIONS.get(packageName);
        if (!TextUtils.isEmpty(localMin) && VersionUtils.compareVersion(version, localMin) < 0) {
            return false;
        }
        return TextUtils.isEmpty(serverMinVersion) || VersionUtils.compareVersion(version, serverMinVersion) >= 0;
    }

    public static boolean allowedDownloadNotUnderWifi(String packageName) {
        return false;
    }
}
