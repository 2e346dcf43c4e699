package com.velreren.baselib.utils;

/**
 * Short-named string checks of the response converters (those of StringUtils).
 */
public class i_2 {

    private i_2() {
    }

    /** Empty or null. */
    public static boolean t(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    /** Not empty. */
    public static boolean H(CharSequence str) {
        return !StringUtils.isEmpty(str);
    }

    /** The value as text, or {@code defaultValue} when it is null or its text is empty. */
    public static String X(Object value, String defaultValue) {
        String str = value == null ? null : String.valueOf(value);
        return StringUtils.isEmpty(str) ? defaultValue : str;
    }

    public static boolean l(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static int V(String str, int defaultValue) {
        return StringUtils.toInt(str, defaultValue);
    }
}
