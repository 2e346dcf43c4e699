/*
 * Provides null-tolerant wrappers over org.json. Each reader returns its default (0, 0.0, false,
 * "" or null) when the object is null or the name is empty by PBUtils.isEmpty; otherwise it hands
 * off to the matching opt* call. putJson catches JSONException and logs the message, and
 * setAfferentValue2JSON sends parallel name and value lists through putJson one index at a time.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.PBLog;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsdkJsonUtils {
    private static final String TAG = "JsonUtil";

    /**
     * Returns without writing on a null object or an empty name. A JSONException from put, such as
     * for a non-finite double, is logged at debug level, and the object is left without that
     * entry.
     */
    public static void putJson(JSONObject jObject, String name, Object value) {
        if (jObject != null && !PBUtils.isEmpty(name)) {
            try {
                jObject.put(name, value);
            } catch (JSONException e) {
                PBLog.d(TAG, e.getMessage());
            }
        }
    }

    public static JSONArray readArray(JSONObject jSONObject, String curName) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            return jSONObject.optJSONArray(curName);
        }
        return null;
    }

    public static boolean readBoolean(JSONObject jSONObject, String curName, boolean defaultValue) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            return jSONObject.optBoolean(curName, defaultValue);
        }
        return defaultValue;
    }

    public static double readDouble(JSONObject jSONObject, String curName) {
        // The overloads without a default pass 0.0, 0, 0L or "" to the full version.
        return readDouble(jSONObject, curName, 0.0d);
    }

    public static double readDouble(JSONObject jSONObject, String curName, double defaultValue) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            return jSONObject.optDouble(curName, defaultValue);
        }
        return defaultValue;
    }

    public static int readInt(JSONObject jSONObject, String curName) {
        return readInt(jSONObject, curName, 0);
    }

    public static int readInt(JSONObject jSONObject, String curName, int defaultValue) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            return jSONObject.optInt(curName, defaultValue);
        }
        return defaultValue;
    }

    public static long readLong(JSONObject jSONObject, String curName) {
        return readLong(jSONObject, curName, 0L);
    }

    public static long readLong(JSONObject jSONObject, String curName, long defaultValue) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            return jSONObject.optLong(curName, defaultValue);
        }
        return defaultValue;
    }

    public static JSONObject readObj(JSONArray jSONArray, int curIdx) {
        // The index is checked before optJSONObject is called; for example, with an array of
        // length 2, index 2 or -1 returns null, as does an entry that is not an object.
        if (jSONArray == null || curIdx < 0 || curIdx >= jSONArray.length()) {
            return null;
        }
        return jSONArray.optJSONObject(curIdx);
    }

    public static JSONObject readObj(JSONObject jSONObject, String curName) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            return jSONObject.optJSONObject(curName);
        }
        return null;
    }

    public static String readString(JSONObject jSONObject, String curName) {
        return readString(jSONObject, curName, "");
    }

    public static String readString(JSONObject jSONObject, String curName, String defaultValue) {
        if (jSONObject != null && !PBUtils.isEmpty(curName)) {
            String ret = jSONObject.optString(curName, defaultValue);
            // An empty stored string also falls back to the default; with {"k":""}, a default of
            // "x" yields "x".
            return PBUtils.isEmpty(ret) ? defaultValue : ret;
        }
        return defaultValue;
    }

    public static <T> void setAfferentValue2JSON(JSONObject json, List<String> listName, List<T> listValue) {
        // The loop runs over listName's size, so listValue must be at least as long or get(i)
        // throws IndexOutOfBoundsException; a null json is ignored entry by entry by putJson.
        for (int i = 0; i < listName.size(); i++) {
            putJson(json, listName.get(i), listValue.get(i));
        }
    }
}
