package org.velreren.video.module.plugin.utils;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/** Compares dotted version strings and plugin instance versions. */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares part by part as numbers, e.g. "10.2" > "9.12" and "1.3" == "1.3.0". An empty or
     * null version is the lowest; a part that is not a number counts as 0.
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return TextUtils.isEmpty(v1) ? (TextUtils.isEmpty(v2) ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** By plugin_ver, then by plugin_gray_ver. */
    public static int comparePluginVersion(OnLineInstance first, OnLineInstance second) {
        int result = compareVersion(first.plugin_ver, second.plugin_ver);
        return result != 0 ? result : compareVersion(first.plugin_gray_ver, second.plugin_gray_ver);
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
