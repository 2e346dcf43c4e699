package com.velreren.baselib.utils;

/**
 * Contact detail checks (those of ValidationUtils).
 */
public class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isPhoneNumber(String text) {
        return ValidationUtils.isPhoneNumber(text);
    }

    public static boolean isEmail(String text) {
        return ValidationUtils.isEmail(text);
    }
}
