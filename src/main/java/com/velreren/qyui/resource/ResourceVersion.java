package com.velreren.qyui.resource;

import android.text.TextUtils;

/**
 * The version of a resource, such as "27.99.1528095891": dot-separated numbers, compared part by
 * part.
 */
public class ResourceVersion implements Comparable<ResourceVersion> {

    private final String mVersion;

    public ResourceVersion(String version) {
        mVersion = version == null ? "" : version;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public int compareTo(ResourceVersion other) {
        String[] a = mVersion.split("\\.");
        String[] b = other == null ? new String[0] : other.mVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        if (TextUtils.isEmpty(part)) {
            return 0;
        }
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return mVersion;
    }
}
