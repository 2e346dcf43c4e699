package com.iqiyi.passportsdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The passport's JSON helpers (PsdkJsonUtils) under the names the pages use. Every lookup takes a
 * null object and answers with the default then; strings default to "".
 */
public class JsonUtils extends PsdkJsonUtils {

    public static String getString(JSONObject json, String key) {
        return readString(json, key);
    }

    public static String getStringValue(JSONObject json, String key) {
        return readString(json, key);
    }

    public static String optString(JSONObject json, String key) {
        return readString(json, key);
    }

    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        return readString(json, key, defaultValue);
    }

    public static int getInt(JSONObject json, String key) {
        return readInt(json, key);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return readInt(json, key, defaultValue);
    }

    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        return readInt(json, key, defaultValue);
    }

    public static int optInt(JSONObject json, String key) {
        return readInt(json, key);
    }

    public static int readIntOrDefault(JSONObject json, String key, int defaultValue) {
        return readInt(json, key, defaultValue);
    }

    public static long getLong(JSONObject json, String key) {
        return readLong(json, key);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return readBoolean(json, key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return readBoolean(json, key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return readObj(json, key);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return readObj(json, key);
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        return readObj(json, key);
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        return readObj(json, key);
    }

    public static JSONObject readObject(JSONObject json, String key) {
        return readObj(json, key);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        return readObj(array, index);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return readObjectAt(array, index);
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        return readObj(array, index);
    }

    public static JSONObject readObjectAt(JSONArray array, int index) {
        return readObj(array, index);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return readArray(json, key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return readArray(json, key);
    }

    public static JSONArray readJSONArray(JSONObject json, String key) {
        return readArray(json, key);
    }

    /** The text of reason in a table of reason texts; the "default" entry for an unknown one. */
    public static String getReasonText(JSONObject json, String reason) {
        String text = readString(json, reason);
        return text.isEmpty() ? readString(json, "default") : text;
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value instanceof CharSequence ? value.toString() : value);
        } catch (JSONException e) {
            // only non-finite numbers fail, and none are put here
        }
    }

    public static void put(JSONObject json, String key, int value) {
        put(json, key, (Object) value);
    }

    public static void put(JSONObject json, String key, long value) {
        put(json, key, (Object) value);
    }
}
