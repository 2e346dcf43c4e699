package org.velreren.video.router.utils;

import java.util.List;

/**
 * The key segments of a route rule URL, which are its path segments.
 */
public class RouteUrlUtils {

    private RouteUrlUtils() {
    }

    public static List<String> getUrlKeys(String url) {
        return UrlUtils.getPathSegments(url);
    }
}
