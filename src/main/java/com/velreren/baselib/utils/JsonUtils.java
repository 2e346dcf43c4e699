package com.velreren.baselib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON readers (those of MapUtils).
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static String readString(JSONObject json, String key) {
        return MapUtils.readString(json, key, "");
    }

    public static String readString(JSONObject json, String key, String defaultValue) {
        return MapUtils.readString(json, key, defaultValue);
    }

    public static String getString(JSONObject json, String key) {
        return MapUtils.readString(json, key, "");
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

    public static JSONObject readObj(JSONObject json, String key) {
        return MapUtils.readJSONObject(json, key);
    }

    /** The object at {@code index}; null for a null array, a bad index or a non-object. */
    public static JSONObject readObj(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray readArr(JSONObject json, String key) {
        return MapUtils.readJSONArray(json, key);
    }
}
