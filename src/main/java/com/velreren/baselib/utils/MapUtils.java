package com.velreren.baselib.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON readers: a missing object or key gives the default ("" for text, 0 for numbers).
 */
public class MapUtils {

    private MapUtils() {
    }

    // ---- text ----

    public static String readString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    public static String getString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    public static String optString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    public static String optStringOrDefault(JSONObject json, String key, String defaultValue) {
        return readString(json, key, defaultValue);
    }

    public static String l(JSONObject json, String key, String defaultValue) {
        return readString(json, key, defaultValue);
    }

    public static String readValue(JSONObject json, String key) {
        return readString(json, key, "");
    }

    /** Any value, number or text, as text. */
    public static String readAsString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    // ---- numbers and flags ----

    public static int readInt(JSONObject json, String key, int defaultValue) {
        return json == null || key == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static int readInt(JSONObject json, String key) {
        return readInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key) {
        return readInt(json, key, 0);
    }

    public static int readIntOrDefault(JSONObject json, String key, int defaultValue) {
        return readInt(json, key, defaultValue);
    }

    public static int optIntOrDefault(JSONObject json, String key, int defaultValue) {
        return readInt(json, key, defaultValue);
    }

    public static int g(JSONObject json, String key, int defaultValue) {
        return readInt(json, key, defaultValue);
    }

    public static long readLong(JSONObject json, String key) {
        return json == null || key == null ? 0L : json.optLong(key, 0L);
    }

    public static boolean d(JSONObject json, String key, boolean defaultValue) {
        return json == null || key == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    // ---- objects and arrays ----

    public static JSONObject readJSONObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONObject readJsonObject(JSONObject json, String key) {
        return readJSONObject(json, key);
    }

    public static JSONObject readObject(JSONObject json, String key) {
        return readJSONObject(json, key);
    }

    public static JSONObject readObj(JSONObject json, String key) {
        return readJSONObject(json, key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return readJSONObject(json, key);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return readJSONObject(json, key);
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        return readJSONObject(json, key);
    }

    public static JSONArray readJSONArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static JSONArray readJsonArray(JSONObject json, String key) {
        return readJSONArray(json, key);
    }

    public static JSONArray readArray(JSONObject json, String key) {
        return readJSONArray(json, key);
    }

    /** An object with keys[i] set to values[i]. */
    public static JSONObject toJSONObject(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        if (keys == null || values == null) {
            return json;
        }
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
            try {
                json.put(keys.get(i), values.get(i));
            } catch (Exception ignored) {
                // A null key is skipped.
            }
        }
        return json;
    }
}
