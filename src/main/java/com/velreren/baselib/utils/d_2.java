package com.velreren.baselib.utils;

/**
 * Short-named number parsing (that of NumberUtils).
 */
public class d_2 {

    private d_2() {
    }

    public static int i(Object value, int defaultValue) {
        return NumberUtils.toInt(value, defaultValue);
    }
}
