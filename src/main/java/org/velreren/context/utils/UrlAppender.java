package org.velreren.context.utils;

import android.content.Context;

/**
 * Appends the common request parameters (those of CommonParamsBuilder).
 */
public class UrlAppender {

    private UrlAppender() {
    }

    public static StringBuilder appendCommonParams(StringBuilder url, Context context, int scene) {
        return CommonParamsBuilder.appendCommonParams(url, context, scene);
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context, int scene) {
        return CommonParamsBuilder.appendCommonParams(url, context, scene);
    }
}
