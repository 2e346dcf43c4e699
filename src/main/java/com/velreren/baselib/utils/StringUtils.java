package com.velreren.baselib.utils;

import android.graphics.Paint;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Null-safe string, number, collection and URL helpers.
 */
public class StringUtils {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern INTEGER = Pattern.compile("-?\\d+");

    private StringUtils() {
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when the map is null or holds fewer than {@code minSize} entries. */
    public static boolean isEmpty(Map<?, ?> map, int minSize) {
        return map == null || map.size() < minSize;
    }

    /** True when the collection is null or holds fewer than {@code minSize} items. */
    public static boolean isEmpty(Collection<?> collection, int minSize) {
        return collection == null || collection.size() < minSize;
    }

    /** True when the array is null or holds fewer than {@code minSize} items. */
    public static boolean isEmpty(Object[] array, int minSize) {
        return array == null || array.length < minSize;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** For a number that stands for an id or a count: 0 or less counts as empty. */
    public static boolean isEmpty(int value) {
        return value <= 0;
    }

    /** For a count: fewer than {@code minSize} counts as empty. */
    public static boolean isEmpty(int count, int minSize) {
        return count < minSize;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /** Like isEmpty, but also true for "null" in any letter case. */
    public static boolean isEmptyStr(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static boolean isEmptyOrNull(String str) {
        return isEmptyStr(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /** Blank values (only whitespace) count as empty too. */
    /** For a value such as a colour that is 0 when unset. */
    public static boolean isEmptyValue(int value) {
        return value == 0;
    }

    public static boolean isEmptyValue(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list, int minSize) {
        return list == null || list.size() < minSize;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyArray(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyArray(org.json.JSONArray array) {
        return array == null || array.length() == 0;
    }

    /** For a single text: null or "" counts as empty. */
    public static boolean isEmptyArray(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyArray(Object[] array, int minSize) {
        return array == null || array.length < minSize;
    }

    public static boolean isShortArray(Object[] array, int minSize) {
        return isEmptyArray(array, minSize);
    }

    public static boolean isArrayTooShort(Object[] array, int minSize) {
        return isEmptyArray(array, minSize);
    }

    // ---- comparison ----

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    public static String maskNull(String str) {
        return str == null ? "" : str;
    }

    public static String defaultIfNull(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    public static String valueOf(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String toStr(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    public static String toStr(Object obj) {
        return toStr(obj, "");
    }

    // ---- numbers ----

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    public static boolean isInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int getInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object obj, long defaultValue) {
        return toLong(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object obj, float defaultValue) {
        return toFloat(obj, defaultValue);
    }

    public static double toDouble(Object obj, double defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Two decimals, e.g. 1.5f gives "1.50". */
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A byte count in B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB". */
    public static String byte2XB(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", value);
        // Trailing zeros are dropped: "1.50" becomes "1.5", "2.00" becomes "2".
        if (text.indexOf('.') >= 0) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text + units[unit];
    }

    // ---- time ----

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String stringForTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatTime(long millis) {
        return stringForTime(millis);
    }

    public static String formatDate(Date date) {
        return dataFormat(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String dateFormat(Date date) {
        return formatDate(date);
    }

    public static String dataFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * How long before {@code now} something was added, as the comment lists show it: "刚刚",
     * "N分钟前", "N小时前", "N天前", or the date for older items. {@code addTime} may be in seconds.
     */
    public static String getDataUtil(long now, long addTime) {
        long time = addTime < 100000000000L ? addTime * 1000 : addTime;
        long diff = Math.max(0, now - time) / 1000;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return (diff / 60) + "分钟前";
        }
        if (diff < 86400) {
            return (diff / 3600) + "小时前";
        }
        if (diff < 86400L * 30) {
            return (diff / 86400) + "天前";
        }
        return dataFormat(new Date(time), "yyyy-MM-dd");
    }

    // ---- text ----

    /** The first {@code count} characters, with "..." when the text was longer. */
    public static String getNumString(String str, int count) {
        if (str == null) {
            return "";
        }
        if (count < 0 || str.length() <= count) {
            return str;
        }
        return str.substring(0, count) + "...";
    }

    public static float getStringMeasuredWidth(String str, float textSize) {
        if (str == null) {
            return 0f;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(str);
    }

    /** Splits {@code str} at each {@code separator} (taken literally); null for a null string. */
    public static String[] split(String separator, String str) {
        if (str == null) {
            return null;
        }
        return str.split(Pattern.quote(separator), -1);
    }

    /** Drops one trailing {@code sign}, e.g. ("a,b,", ",") gives "a,b". */
    public static String removeLastSign(String str, String sign) {
        if (str == null || sign == null || !str.endsWith(sign)) {
            return str;
        }
        return str.substring(0, str.length() - sign.length());
    }

    /** Escapes line breaks and tabs so that the text stays on one line. */
    public static String escape(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /** Replaces each "{key}" in the text by its value. */
    public static String format(String text, LinkedHashMap<String, String> data) {
        if (text == null || data == null) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", maskNull(entry.getValue()));
        }
        return result;
    }

    // ---- arrays of parameters ----

    /** The element's text, or "" when the index is out of range or the element is null. */
    public static String getArrayElement(Object[] array, int index) {
        String value = getArrayElementOrNull(array, index);
        return value == null ? "" : value;
    }

    public static String getArrayElementOrNull(Object[] array, int index) {
        if (array == null || index < 0 || index >= array.length || array[index] == null) {
            return null;
        }
        return String.valueOf(array[index]);
    }

    public static String getStringFromParas(Object[] paras, int index) {
        return getArrayElement(paras, index);
    }

    public static String getStringFromParasNew(Object[] paras, int index) {
        return getArrayElement(paras, index);
    }

    // ---- URL encoding ----

    /** URL-encodes in UTF-8; null becomes "". */
    public static String encoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String encodingUTF8(String str) {
        return encoding(str);
    }

    public static String encode(String str) {
        return encoding(str);
    }

    public static String decoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    // ---- URLs and query strings ----

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /** The value of {@code key} in a URL or a bare "a=1&b=2" query; "" when absent. */
    public static String getParamValue(String url, String key) {
        if (isEmpty(url) || isEmpty(key)) {
            return "";
        }
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                return eq >= 0 ? pair.substring(eq + 1) : "";
            }
        }
        return "";
    }

    public static String getParamByKey(String url, String key) {
        return getParamValue(url, key);
    }

    public static String getQueryParams(String url, String key) {
        return getParamValue(url, key);
    }

    /** Parses "a=1&b=2" into a map. */
    public static HashMap<String, String> toParamMap(String query) {
        HashMap<String, String> map = new HashMap<>();
        if (isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (eq < 0) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /** Appends the parameters (values URL-encoded), with "?" or "&" as the URL needs. */
    public static String appendParams(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        if (url.endsWith("?") || url.endsWith("&")) {
            sep = 0;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sep != 0) {
                sb.append(sep);
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append('=').append(encoding(value == null ? null : String.valueOf(value)));
            sep = '&';
        }
        return sb.toString();
    }

    public static String appendParam(String url, Map<String, String> params) {
        return appendParams(url, params);
    }

    /** Sets each parameter: a key already in the URL gets the new value, others are appended. */
    public static String appendOrReplaceUrlParameter(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        String base = url;
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            base = url.substring(0, hash);
            fragment = url.substring(hash);
        }
        int q = base.indexOf('?');
        String path = q >= 0 ? base.substring(0, q) : base;
        LinkedHashMap<String, String> query = new LinkedHashMap<>();
        if (q >= 0) {
            for (String pair : base.substring(q + 1).split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                query.put(eq >= 0 ? pair.substring(0, eq) : pair, eq >= 0 ? pair.substring(eq + 1) : "");
            }
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                query.put(entry.getKey(), encoding(entry.getValue()));
            }
        }
        StringBuilder sb = new StringBuilder(path);
        char sep = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            sep = '&';
        }
        return sb.append(fragment).toString();
    }
}
