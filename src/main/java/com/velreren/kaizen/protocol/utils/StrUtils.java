package com.velreren.kaizen.protocol.utils;

/**
 * String helpers.
 */
public final class StrUtils {

    private StrUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
