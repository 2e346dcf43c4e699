/*
 * Parses strings into numbers and colors, returning a caller-supplied default (white for colors)
 * instead of throwing. Every method first applies BaseCoreUtil.isEmpty, so null, "" and "null" all
 * give the default.
 */
package com.iqiyi.basepay.util;

import android.graphics.Color;

/**
 * Description: 转换工具类
 */

public class ParseUtil {
    private ParseUtil() {
    }

    public static double parseDouble(String value, double defaultValue) {
        if (BaseCoreUtil.isEmpty(value)) {
            return defaultValue;
        } else {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /**
     * Commas are removed before parsing, so "1,234" gives 1234. parseDouble and parseLong do not
     * strip commas, so "1,234" gives their default.
     */
    public static int parseInt(String value, int defaultValue) {
        if (BaseCoreUtil.isEmpty(value)) {
            return defaultValue;
        } else {
            try {
                String temp = value.replaceAll(",", "");
                return Integer.parseInt(temp);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (BaseCoreUtil.isEmpty(value)) {
            return defaultValue;
        } else {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /**
     * Requires a leading '#'; anything else, or text Color.parseColor rejects such as "#12", gives
     * Color.WHITE.
     */
    public static int parseColor(String color) {
        if (BaseCoreUtil.isEmpty(color) || !color.startsWith("#")) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }
}
