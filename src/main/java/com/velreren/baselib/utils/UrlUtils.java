package com.velreren.baselib.utils;

import java.util.Map;

/**
 * URL parameter appending (that of StringUtils).
 */
public class UrlUtils {

    private UrlUtils() {
    }

    public static String appendParams(String url, Map<String, String> params) {
        return StringUtils.appendParams(url, params);
    }
}
