package org.velreren.context.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri checks.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /** A uri with a scheme and either a host or a path. */
    public static boolean isValidUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && (!TextUtils.isEmpty(uri.getHost()) || !TextUtils.isEmpty(uri.getPath()));
    }
}
