package mma;

import android.text.TextUtils;

/**
 * Tells the tracking urls that third-party (MMA) monitoring handles.
 */
public class MmaUtils {

    /** An http(s) tracking url, while MMA monitoring is on. */
    public static boolean isMmaUrl(String url, MmaConfig config) {
        if (config == null || !config.isEnabled() || TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
