package com.velreren.baselib.utils;

/**
 * Short-named string checks of the response converters (those of StringUtils).
 */
public class i_2 {

    private i_2() {
    }

    /** The value as text, or {@code defaultValue} when it is null or its text is empty. */
    public static String X(Object value, String defaultValue) {
        String str = value == null ? null : String.valueOf(value);
        return StringUtils.isEmpty(str) ? defaultValue : str;
    }
}
