/*
 * Edits query strings held in StringBuilders: it replaces the values of parameters already
 * present, appends new ones with the right separator, and tests for the card_v=3.0 parameter.
 * appendOrReplaceUrlParameter scans the text with one regex per key, then hands the keys it did
 * not find to appendParam, which calls preAppendParam to add '?' or '&' before writing key=value
 * pairs. Keys and values are written as given, without URL encoding, and entries with an empty key
 * or a null value are skipped.
 */
package org.velreren.context.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamUtils {

    /**
     * A null url or null params returns url unchanged; otherwise the work is done on a copy and a
     * new String is returned.
     */
    public static String appendOrReplaceUrlParameter(final String url,
            final LinkedHashMap<String, String> params) {
        return url == null || params == null ? url :
               appendOrReplaceUrlParameter(new StringBuilder(url), params).toString();
    }

    /**
     * The builder passed in is edited in place and also returned. Example: "a?x=1&y=2" with
     * {x:"9", z:"3"} becomes "a?x=9&y=2&z=3".
     */
    public static StringBuilder appendOrReplaceUrlParameter(final StringBuilder url,
            final LinkedHashMap<String, String> params) {
        if (url != null && params != null && !params.isEmpty()) {
            LinkedHashMap<String, String> newParams = new LinkedHashMap<>();
            String front = url.toString();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    //遍历数据，将url中已经存在的属性替换掉，其他的加到url末尾
                    Pattern pattern = Pattern.compile("([&|?]" + key + "=)(?:[^&]*)");
                    // The class [&|?] also accepts '|' before the key, and replaceAll rewrites
                    // every match, so a key that appears twice gets the new value in both places.
                    Matcher matcher = pattern.matcher(front);
                    if (matcher.find()) {
                        // quoteReplacement keeps '$' and '\' in the value literal, and $1 restores
                        // the separator and "key=".
                        String repl = "$1" + Matcher.quoteReplacement(value);
                        front = matcher.replaceAll(repl);
                    } else {
                        newParams.put(key, value);
                    }
                }
            }

            // The replaced text is written back before appending, so appendParam works on the
            // updated URL.
            url.replace(0, url.length(), front);
            appendParam(url, newParams);
        }

        return url;
    }

    public static StringBuilder appendParam(final StringBuilder url,
            final LinkedHashMap<String, String> params) {
        if (params == null || params.isEmpty() || url == null) {
            return url;
        }
        StringBuilder bu = preAppendParam(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                bu.append(key).append("=").append(value).append("&");
            }
        }
        // Drops the trailing '&' left by the loop; if no entry was written, a '?' added by
        // preAppendParam stays, so "a" with only skipped entries ends as "a?".
        int end = bu.length() - 1;
        if (end >= 0 && bu.charAt(end) == '&') {
            bu.deleteCharAt(end);
        }

        return bu;
    }

    private static final String CARD_V3_PARAM = "card_v=3.0";

    /**
     * 判断url中是否带有card_v=3.0参数
     */
    public static boolean isCardV3Url(final StringBuilder url) {
        if (url == null) {
            return false;
        }
        try {
            int size = CARD_V3_PARAM.length();
            int index = url.indexOf(CARD_V3_PARAM);

            // Index 0 is rejected because the parameter must follow a '?' or '&' at index - 1;
            // only the first occurrence is examined.
            if (index <= 0) {
                return false;
            }

            char before = url.charAt(index - 1);
            boolean nextFlag = before == '&' || before == '?';

            // Example: "a?card_v=3.0&b=1" and "a?card_v=3.0" give true, while "a?card_v=3.01"
            // gives false because the next character is '1'.
            int start = index + size;
            if (start < url.length()) {
                char end = url.charAt(start);
                return nextFlag && end == '&';
            } else {
                return nextFlag;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static StringBuilder preAppendParam(final StringBuilder url) {
        if (url == null) {
            return null;
        }
        String appendStr;
        // A builder that already contains '?' and ends in '?' or '&' is returned as is, so no
        // separator is doubled; an empty builder has no '?' and gets one.
        if (url.indexOf("?") >= 0) {
            char lastChar = url.charAt(url.length() - 1);
            if (lastChar == '&' || lastChar == '?') {
                return url;
            }
            appendStr = "&";
        } else {
            appendStr = "?";
        }

        url.append(appendStr);

        return url;
    }

}
