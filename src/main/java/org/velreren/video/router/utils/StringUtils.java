package org.velreren.video.router.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Utils for String operations.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * URL unescape.
     *
     * @param str URL string
     * @return The UTF-8 string
     */
    public static String decode(String str) {
        // On an unsupported charset this logs and returns an empty string rather than throwing.
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RouterLog.e("error=%s", e.getMessage());
            return "";
        }
    }

    /**
     * URL escape.
     *
     * @param str UTF-8 string
     * @return The URL string
     */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RouterLog.e("error=%s", e.getMessage());
            return "";
        }
    }

    /**
     * Cast the String '2' to int 2,default value 0
     *
     * @param src String to be cast
     * @return After cast is int
     */
    public static int parseInt(String src) {
        return parseInt(src, 0);
    }

    /**
     * @param src String to be cast
     * @param def default value,when exception arise will return def value
     * @return After cast is int
     */
    public static int parseInt(String src, int def) {
        // Null or empty input returns def without logging. Non-numeric or out-of-range text such
        // as "3000000000" is logged and also returns def.
        if (TextUtils.isEmpty(src)) return def;
        try {
            return Integer.parseInt(src);
        } catch (Exception e) {
            RouterLog.e("error=%s", e.getMessage());
        }
        return def;
    }

    /**
     * Boolean.parseBoolean never throws: any text other than "true" (ignoring case) gives false,
     * not defaultValue.
     */
    public static boolean toBoolean(Object obj, boolean defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            try {
                return Boolean.parseBoolean(String.valueOf(obj));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * The object is parsed through String.valueOf, so Integer 5 yields 5.0 and "1e3" yields
     * 1000.0. Failures return defaultValue silently.
     */
    public static double toDouble(Object obj, double defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            try {
                return Double.parseDouble(String.valueOf(obj));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            try {
                return Float.parseFloat(String.valueOf(obj));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Unlike parseInt, failures are not logged. "2.5" and values beyond int range return
     * defaultValue.
     */
    public static int toInt(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(String.valueOf(obj));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj == null) {
            return defaultValue;
        } else {
            try {
                return Long.parseLong(String.valueOf(obj));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }
}
