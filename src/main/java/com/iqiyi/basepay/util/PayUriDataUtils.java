/*
 * Stores a Uri in a Bundle as a string under the key "uri_data" and reads it back, so both methods
 * must keep using the same key.
 */
package com.iqiyi.basepay.util;

import android.net.Uri;
import android.os.Bundle;

/**
 * Description: Uri工具类
 */

public class PayUriDataUtils {
    /**
     * Returns null when extras are null or the stored string is empty or "null".
     */
    public static Uri getUriData(Bundle extra) {
        Uri parse = null;
        if (extra != null) {
            String router = extra.getString("uri_data");
            if (!BaseCoreUtil.isEmpty(router)) {
                parse = Uri.parse(router);
            }
        }
        return parse;
    }

    /**
     * data must not be null, since toString is called on it directly.
     */
    public static Bundle setUriData(Uri data) {
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", data.toString());
        return bundle;
    }

}
