package org.velreren.context.utils;

import java.util.LinkedHashMap;

/**
 * Appends query parameters to a url being built (as UrlParamUtils.appendParam does).
 */
public class UrlParamsAppender {

    private UrlParamsAppender() {
    }

    public static StringBuilder appendParams(StringBuilder url, LinkedHashMap<String, String> params) {
        return UrlParamUtils.appendParam(url, params);
    }
}
