package com.velreren.baselib.utils;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velreren.baselib.net.NetWorkTypeUtils;

/**
 * Short-named JSON readers of the response converters (those of MapUtils), and the network type.
 */
public class c_2 {

    private c_2() {
    }

    /** Text value, "" when absent. */
    public static String k(JSONObject json, String key) {
        return MapUtils.readString(json, key, "");
    }

    /** Whole-number value, 0 when absent or not a number. */
    public static int f(JSONObject json, String key) {
        return MapUtils.readInt(json, key, 0);
    }

    public static String l(JSONObject json, String key, String defaultValue) {
        return MapUtils.readString(json, key, defaultValue);
    }

    public static int g(JSONObject json, String key, int defaultValue) {
        return MapUtils.readInt(json, key, defaultValue);
    }

    public static long h(JSONObject json, String key) {
        return MapUtils.readLong(json, key);
    }

    public static JSONObject j(JSONObject json, String key) {
        return MapUtils.readJSONObject(json, key);
    }

    public static JSONArray c(JSONObject json, String key) {
        return MapUtils.readJSONArray(json, key);
    }

    public static JSONObject a(List<String> keys, List<?> values) {
        return MapUtils.toJSONObject(keys, values);
    }

    /** The network type code (see NetWorkTypeUtils.getNetWorkType). */
    public static String k(Context context) {
        return NetWorkTypeUtils.getNetWorkType(context);
    }
}
