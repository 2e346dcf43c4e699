package com.velreren.baselib.utils;

/**
 * Lenient number parsing (that of NumberUtils).
 */
public class ParseUtils {

    private ParseUtils() {
    }

    public static float parseFloat(Object value, float defaultValue) {
        return NumberUtils.toFloat(value, defaultValue);
    }

    public static int parseInt(Object value, int defaultValue) {
        return NumberUtils.toInt(value, defaultValue);
    }
}
