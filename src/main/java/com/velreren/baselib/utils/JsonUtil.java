package com.velreren.baselib.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON readers and builders (the readers are those of MapUtils).
 */
public class JsonUtil {

    private JsonUtil() {
    }

    public static String readString(JSONObject json, String key) {
        return MapUtils.readString(json, key, "");
    }

    public static String readString(JSONObject json, String key, String defaultValue) {
        return MapUtils.readString(json, key, defaultValue);
    }

    public static int readInt(JSONObject json, String key) {
        return MapUtils.readInt(json, key, 0);
    }

    public static int readInt(JSONObject json, String key, int defaultValue) {
        return MapUtils.readInt(json, key, defaultValue);
    }

    public static long readLong(JSONObject json, String key) {
        return MapUtils.readLong(json, key);
    }

    public static long readLong(JSONObject json, String key, long defaultValue) {
        return json == null || key == null ? defaultValue : json.optLong(key, defaultValue);
    }

    public static boolean readBoolean(JSONObject json, String key, boolean defaultValue) {
        return MapUtils.d(json, key, defaultValue);
    }

    public static JSONObject readObj(JSONObject json, String key) {
        return MapUtils.readJSONObject(json, key);
    }

    /** The object at {@code index}; null for a null array, a bad index or a non-object. */
    public static JSONObject readObj(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray readArray(JSONObject json, String key) {
        return MapUtils.readJSONArray(json, key);
    }

    /** Sets {@code key} to {@code value}; a null object or key is ignored. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception ignored) {
            // A non-finite number can't be stored.
        }
    }

    /** A new object with keys.get(i) set to values.get(i). */
    public static JSONObject createJsonWithAfferentValue(List<String> keys, List<?> values) {
        return MapUtils.toJSONObject(keys, values);
    }

    /** Sets keys.get(i) to values.get(i) on the object. */
    public static void setAfferentValue2JSON(JSONObject json, List<String> keys, List<?> values) {
        if (json == null || keys == null || values == null) {
            return;
        }
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
            put(json, keys.get(i), values.get(i));
        }
    }
}
