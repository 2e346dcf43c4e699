package com.iqiyi.passportsdk.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a passport response into T. The read helpers accept a null object and answer with the
 * default then.
 */
public abstract class AbsParser<T> {

    public abstract T parse(JSONObject json);

    protected String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    protected String readString(JSONObject json, String key, String defaultValue) {
        if (json == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    protected int readInt(JSONObject json, String key) {
        return readInt(json, key, 0);
    }

    protected int readInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    protected long readLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key);
    }

    protected long readLong(JSONObject json, String key, long defaultValue) {
        return json == null ? defaultValue : json.optLong(key, defaultValue);
    }

    protected boolean readBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    protected JSONObject readObj(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected JSONObject readObj(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    protected JSONArray readArr(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
