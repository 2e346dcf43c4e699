package org.velreren.video.router.utils;

import java.util.HashMap;

/**
 * The query parameters of a URL as a map.
 */
public class UrlParamUtils {

    private UrlParamUtils() {
    }

    public static HashMap<String, String> parseParams(String url) {
        return new HashMap<>(UrlUtils.getParameters(url));
    }
}
