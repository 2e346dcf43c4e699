package org.velreren.android.pingback.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the key-value pairs of a query string.
 */
public class QueryStringUtils {

    private QueryStringUtils() {
    }

    /**
     * Parses "http://host/path?a=1&b=2", or a bare "a=1&b=2", into its decoded pairs. Never null;
     * a URL without a query gives an empty map.
     */
    public static Map<String, String> parse(String url) {
        Map<String, String> result = new LinkedHashMap<>();
        if (url == null || url.isEmpty()) {
            return result;
        }
        String query;
        int start = url.indexOf('?');
        if (start >= 0) {
            query = url.substring(start + 1);
        } else if (url.contains("=") && !url.contains("://")) {
            query = url;
        } else {
            return result;
        }
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            if (!key.isEmpty()) {
                result.put(decode(key), decode(value));
            }
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
