package org.velreren.context.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Appends query parameters to a url being built (as UrlParamUtils.appendParam does).
 */
public class UrlParamsUtils {

    private UrlParamsUtils() {
    }

    /** The parameters go in the map's iteration order. */
    public static StringBuilder appendParams(StringBuilder url, Map<String, String> params) {
        if (params == null || params instanceof LinkedHashMap) {
            return UrlParamUtils.appendParam(url, (LinkedHashMap<String, String>) params);
        }
        return UrlParamUtils.appendParam(url, new LinkedHashMap<String, String>(params));
    }
}
