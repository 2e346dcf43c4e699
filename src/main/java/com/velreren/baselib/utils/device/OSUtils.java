package com.velreren.baselib.utils.device;

import android.os.Build;

/**
 * Which vendor's Android flavour the device runs.
 */
public class OSUtils {

    private OSUtils() {
    }

    private static boolean manufacturerIs(String... names) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String b = Build.BRAND == null ? "" : Build.BRAND;
        for (String name : names) {
            if (m.equalsIgnoreCase(name) || b.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivo() {
        return manufacturerIs("vivo");
    }

    public static boolean isOppo() {
        return manufacturerIs("oppo", "realme", "oneplus");
    }

    public static boolean isEMUI() {
        return manufacturerIs("huawei", "honor");
    }

    public static boolean isMIUI() {
        return manufacturerIs("xiaomi", "redmi");
    }
}
