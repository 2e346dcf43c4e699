package com.velreren.baselib.utils;

import java.util.Map;

/**
 * Parses message texts into maps (as StringUtils2.toMap does).
 */
public class StringParseUtils {

    private StringParseUtils() {
    }

    public static Map<String, String> parseToMap(String text) {
        return StringUtils2.toMap(text);
    }
}
