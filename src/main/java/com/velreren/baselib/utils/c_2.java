package com.velreren.baselib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Short-named JSON readers of the response converters (those of MapUtils).
 */
public class c_2 {

    private c_2() {
    }

    /** Text value, "" when absent. */
    public static String k(JSONObject json, String key) {
        return MapUtils.readString(json, key, "");
    }

    public static JSONArray c(JSONObject json, String key) {
        return MapUtils.readJSONArray(json, key);
    }
}
