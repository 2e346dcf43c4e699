package com.velreren.baselib.utils;

/**
 * String checks (those of StringUtils).
 */
public class BaseStringUtils {

    private BaseStringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    /** Empty, blank or "null". */
    public static boolean isEmptyText(String str) {
        return StringUtils.isEmptyValue(str);
    }
}
