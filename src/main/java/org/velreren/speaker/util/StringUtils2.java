/*
 * Small helpers for strings, collections and numbers. isEmptyString, which urlEncode and
 * addThumbnailSuffix use, also treats the literal text "null" as empty.
 */
package org.velreren.speaker.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class StringUtils2 {

    protected static DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    /**
     * TRUNCATE浮点数字只保留小数点后面一位（不四舍五入）数字
     */
    public static String truncateToOneDecimal(float num) {
        // Cuts the float's text form after the first decimal digit: 2.99f gives "2.9" and 3.0f
        // gives "3.0", with no rounding.
        String resultString = num + "";
        int index = resultString.indexOf(".") + 1;
        String leftString = resultString.substring(0, index);
        String rightString = resultString.substring(index);
        return leftString + (rightString.length() >= 1 ? rightString.substring(0, 1) : rightString);
    }

    public static String urlEncode(String text) {
        if (isEmptyString(text)) {
            return "";
        }
        return URLEncoder.encode(text);
    }

    public static String addThumbnailSuffix(String url) {
        String result = "";
        if (!isEmptyString(url)) {
            int index = url.lastIndexOf(".");
            // The url is split on every dot and "_480_270" is inserted before the last part, so
            // "a.com/p/img.jpg" becomes "a.com/p/img_480_270.jpg"; a url without a dot comes back
            // unchanged.
            String[] list = url.split("\\.");
            for (int i = 0; i < list.length; i++) {
                if (i == 0) {
                    result = list[0];
                } else if (i == (list.length - 1)) {
                    result += ("_480_270." + list[i]);
                } else {
                    result += ("." + list[i]);
                }
            }
        }
        return result;
    }

    public static boolean isEmptyString(String str) {
        // Matches null, the empty string and "null" in any letter case, such as "NULL".
        if (str == null || "".equals(str) || "null".equals(str) || (str.length() <= 4 && str.equalsIgnoreCase("null"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isArrayTooShort(Object[] array, int minLen) {
        if (array == null || array.length < minLen) {
            return true;
        }
        return false;
    }

    public static boolean isListEmpty(List<?> list) {
        return (list == null || list.size() == 0);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return (map == null || map.size() == 0);
    }

    public static int parseIntOrDefault(Object o, int defaultValue) {
        // A null argument becomes the text "null", which is not empty, so it reaches parseInt,
        // fails and yields the default; " 12" and "1.5" also yield the default.
        if (!TextUtils.isEmpty(String.valueOf(o))) {
            try {
                return Integer.parseInt(String.valueOf(o));
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
