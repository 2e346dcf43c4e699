package com.velreren.baselib.utils;

/**
 * String helpers (those of StringUtils).
 */
public class StrUtils {

    private StrUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    public static String valueOf(Object obj, String defaultValue) {
        return StringUtils.toStr(obj, defaultValue);
    }
}
