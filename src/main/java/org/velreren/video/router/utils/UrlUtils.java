package org.velreren.video.router.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of a router URL such as "iqiyi://router/detail/:i{id}?from=push": host "router", path
 * segments ["detail", ":i{id}"], parameters {from=push}.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    public static List<String> getPathSegments(String url) {
        if (TextUtils.isEmpty(url)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Uri.parse(url).getPathSegments());
    }

    public static Map<String, String> getParameters(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
