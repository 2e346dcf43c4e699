package com.velreren.baselib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON readers (those of MapUtils).
 */
public class JsonHelper {

    private JsonHelper() {
    }

    public static String readString(JSONObject json, String key) {
        return MapUtils.readString(json, key, "");
    }

    /** The text value, or null when the key is absent or null. */
    public static String readStringOrNull(JSONObject json, String key) {
        return MapUtils.readString(json, key, null);
    }

    public static JSONArray readJsonArray(JSONObject json, String key) {
        return MapUtils.readJSONArray(json, key);
    }
}
