package org.velreren.android.network.share.ipv6.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of JSON values, with defaults.
 */
public class JsonUtil {

    public static JSONObject readObj(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray readArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static int readInt(JSONObject json, String key, int defValue) {
        return json == null ? defValue : json.optInt(key, defValue);
    }

    public static long readLong(JSONObject json, String key, long defValue) {
        return json == null ? defValue : json.optLong(key, defValue);
    }

    public static double readDouble(JSONObject json, String key, double defValue) {
        return json == null ? defValue : json.optDouble(key, defValue);
    }
}
