package com.velreren.baselib.utils;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * More null-safe string helpers under the names that the player, download and card code use;
 * the shared ones forward to StringUtils.
 */
public class StringUtils2 {

    private StringUtils2() {
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean t(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !StringUtils.isEmpty(str);
    }

    public static boolean isValid(CharSequence str) {
        return !StringUtils.isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isEmptyStr(String str) {
        return StringUtils.isEmptyStr(str);
    }

    public static boolean isEmptyOrNull(String str) {
        return StringUtils.isEmptyOrNull(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** For a number that stands for an id or a flag: 0 or less counts as empty. */
    public static boolean isEmpty(int value) {
        return value <= 0;
    }

    public static boolean isEmptyArray(org.json.JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null, "" and text made only of whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return StringUtils.isEmptyList(list);
    }

    public static boolean isEmptyList(Collection<?> list, int minSize) {
        return StringUtils.isEmptyList(list, minSize);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return StringUtils.isEmptyCollection(collection);
    }

    public static boolean isSizeAtMost(Collection<?> collection, int size) {
        return collection == null || collection.size() <= size;
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return StringUtils.isEmptyMap(map);
    }

    /** Null, or an empty string, collection, map or array. */
    public static boolean isEmptyObject(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        return false;
    }

    public static boolean isEmptyArray(Object[] array) {
        return StringUtils.isEmptyArray(array);
    }

    public static boolean isEmptyArray(Object[] array, int minSize) {
        return StringUtils.isEmptyArray(array, minSize);
    }

    public static boolean isArrayShorterThan(Object[] array, int minSize) {
        return StringUtils.isEmptyArray(array, minSize);
    }

    public static boolean isShorterThan(Object[] array, int minSize) {
        return StringUtils.isEmptyArray(array, minSize);
    }

    public static boolean isInvalidArray(Object[] array, int minSize) {
        return StringUtils.isEmptyArray(array, minSize);
    }

    /** True when the array has no argument at {@code index}: too short, or null there. */
    public static boolean isArgMissing(Object[] array, int index) {
        return array == null || index < 0 || index >= array.length || array[index] == null;
    }

    // ---- comparison and defaults ----

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean matches(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static String maskNull(String str) {
        return StringUtils.maskNull(str);
    }

    public static String nullToEmpty(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String textOrDefault(String str, String defaultValue) {
        return StringUtils.isEmpty(str) ? defaultValue : str;
    }

    public static String defaultIfEmpty(String str, String defaultValue) {
        return textOrDefault(str, defaultValue);
    }

    public static String orDefault(String str, String defaultValue) {
        return textOrDefault(str, defaultValue);
    }

    public static String valueOrDefault(String str, String defaultValue) {
        return textOrDefault(str, defaultValue);
    }

    public static String getOrDefault(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    public static String toStrOrDefault(String str, String defaultValue) {
        return textOrDefault(str, defaultValue);
    }

    public static String toStringOrDefault(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    public static String toStr(Object obj, String defaultValue) {
        return StringUtils.toStr(obj, defaultValue);
    }

    public static String toStr(Object obj) {
        return StringUtils.toStr(obj);
    }

    public static String valueOf(Object obj) {
        return StringUtils.valueOf(obj);
    }

    // ---- numbers ----

    public static int toInt(Object obj, int defaultValue) {
        return StringUtils.toInt(obj, defaultValue);
    }

    public static int toInt(Object obj) {
        return StringUtils.toInt(obj, 0);
    }

    public static int toIntOrDefault(Object obj, int defaultValue) {
        return StringUtils.toInt(obj, defaultValue);
    }

    public static int parseInt(Object obj, int defaultValue) {
        return StringUtils.toInt(obj, defaultValue);
    }

    public static int parseInt(Object obj) {
        return StringUtils.toInt(obj, 0);
    }

    public static int parseIntOrDefault(Object obj, int defaultValue) {
        return StringUtils.toInt(obj, defaultValue);
    }

    /** A negative stored value (a missing column) falls back to the default. */
    public static int intOrDefault(int value, int defaultValue) {
        return value < 0 ? defaultValue : value;
    }

    public static long toLong(Object obj, long defaultValue) {
        return StringUtils.toLong(obj, defaultValue);
    }

    public static long parseLong(Object obj, long defaultValue) {
        return StringUtils.toLong(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        return StringUtils.toFloat(obj, defaultValue);
    }

    public static double toDouble(Object obj, double defaultValue) {
        return StringUtils.toDouble(obj, defaultValue);
    }

    /** For an order or index number: below 0 is invalid. */
    public static boolean isInvalidNumber(int number) {
        return number < 0;
    }

    /** True unless the text is a whole number. */
    public static boolean isInvalidNumber(String str) {
        return !StringUtils.isInteger(str);
    }

    // ---- sizes and times ----

    public static String formatSize(long bytes) {
        return StringUtils.byte2XB(bytes);
    }

    public static String formatFileSize(long bytes) {
        return StringUtils.byte2XB(bytes);
    }

    public static String formatBytes(long bytes) {
        return StringUtils.byte2XB(bytes);
    }

    public static String formatByteSize(long bytes) {
        return StringUtils.byte2XB(bytes);
    }

    public static String formatTime(long millis) {
        return StringUtils.stringForTime(millis);
    }

    public static String stringForTime(long millis) {
        return StringUtils.stringForTime(millis);
    }

    public static String formatDuration(long millis) {
        return StringUtils.stringForTime(millis);
    }

    public static String formatDate(Date date, String pattern) {
        return StringUtils.dataFormat(date, pattern);
    }

    // ---- encoding ----

    public static String encode(String str) {
        return StringUtils.encoding(str);
    }

    public static String encode(String str, String charset) {
        if (str == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(str, charset);
        } catch (Exception e) {
            return str;
        }
    }

    public static String encoding(String str) {
        return StringUtils.encoding(str);
    }

    public static String encodeParam(String str) {
        return StringUtils.encoding(str);
    }

    public static String encodeValue(String str) {
        return StringUtils.encoding(str);
    }

    public static String encodeUrl(String str) {
        return StringUtils.encoding(str);
    }

    public static String toQueryValue(String str) {
        return StringUtils.encoding(str);
    }

    public static String toParamValue(String str) {
        return StringUtils.encoding(str);
    }

    public static String toUrlParam(String str) {
        return StringUtils.encoding(str);
    }

    public static String normalize(String str) {
        return StringUtils.encoding(str);
    }

    public static String normalizeString(String str) {
        return StringUtils.encoding(str);
    }

    public static String getDeviceSerial(String str) {
        return StringUtils.encoding(str);
    }

    /** MD5 of the text as lower-case hex; "" for null. */
    public static String digest(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- URLs and maps ----

    public static String getHost(String url) {
        return StringUtils.getHost(url);
    }

    public static String extractHost(String url) {
        return StringUtils.getHost(url);
    }

    public static HashMap<String, String> getUrlParams(String url) {
        if (url == null) {
            return new HashMap<>();
        }
        int q = url.indexOf('?');
        return StringUtils.toParamMap(q >= 0 ? url.substring(q + 1) : url);
    }

    public static String appendParams(String url, Map<String, String> params) {
        return StringUtils.appendParams(url, params);
    }

    /** The string value of {@code key} in a JSON object; "" when absent. */
    public static String getJsonString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /** The string value of {@code key} in a JSON object text; "" when absent or not JSON. */
    public static String getJsonString(String json, String key) {
        if (StringUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Parses a JSON object or an "a=1&b=2" query into a map. */
    public static Map<String, String> toMap(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(text)) {
            return map;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
            } catch (Exception e) {
                return map;
            }
            return map;
        }
        return StringUtils.toParamMap(trimmed);
    }

    public static Map<String, String> parseToMap(String text) {
        return toMap(text);
    }
}
