/*
 * Null-safe JSON reads: a null object or an empty key gives null or the supplied default, without
 * calling into the JSONObject.
 */
package com.iqiyi.basepay.util;

import org.json.JSONObject;

/**
 * Description: 解析json的一些封装
 */

public class PayJsonUtils {
    public static JSONObject readObj(JSONObject json, String key) {
        return json == null || BaseCoreUtil.isEmpty(key) ? null : json.optJSONObject(key);
    }

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    /**
     * When the key is missing, optString returns defaultValue as well.
     */
    public static String readString(JSONObject json, String key, String defaultValue) {
        return json == null || BaseCoreUtil.isEmpty(key) ? defaultValue : json.optString(key, defaultValue);
    }
}
