/*
 * Base for JSON-backed models and parsers. Each protected read helper pulls one field from an
 * org.json object or array and never lets an exception escape. Typed readers return the caller's
 * default if the object is null, the key is empty or the read throws; when no default is passed
 * that is false, 0 or an empty string. Array and object readers return null instead, logging any
 * exception through DbLog.
 */
package com.iqiyi.basepay.parser;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSONBaseModel implements Serializable {

    /**
     * A null json throws a NullPointerException that the catch turns into a logged null result; a
     * missing key or a non-array value also yields null.
     */
    protected JSONArray readArr(JSONObject json, String name) {
        try {
            return json.optJSONArray(name);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

    protected boolean readBoolean(JSONObject json, String paramsKey) {
        return readBoolean(json, paramsKey, false);
    }

    protected boolean readBoolean(JSONObject json, String paramsKey, boolean defaultValue) {
        // A null object or an empty key returns the default without logging; optBoolean also falls
        // back to the default when the value is absent or not a boolean.
        if (json != null && !BaseCoreUtil.isEmpty(paramsKey)) {
            try {
                return json.optBoolean(paramsKey, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    protected int readInt(JSONObject json, String paramsKey) {
        return readInt(json, paramsKey, 0);
    }

    protected int readInt(JSONObject json, String paramsKey, int defaultValue) {
        if (json != null && !BaseCoreUtil.isEmpty(paramsKey)) {
            try {
                return json.optInt(paramsKey, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    protected long readLong(JSONObject json, String paramsKey) {
        return readLong(json, paramsKey, 0);
    }

    protected long readLong(JSONObject json, String paramsKey, long defaultValue) {
        if (json != null && !BaseCoreUtil.isEmpty(paramsKey)) {
            try {
                return json.optLong(paramsKey, defaultValue);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }

    /**
     * A position outside the array yields null from optJSONObject; a null array is caught and
     * logged, also giving null.
     */
    protected JSONObject readObj(JSONArray arr, int position) {
        try {
            return arr.optJSONObject(position);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

    protected JSONObject readObj(JSONObject json, String name) {
        try {
            return json.optJSONObject(name);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

    protected String readString(JSONObject json, String paramsKey) {
        return readString(json, paramsKey, "");
    }

    protected String readString(JSONObject json, String paramsKey, String defaultValue) {
        if (json != null && !BaseCoreUtil.isEmpty(paramsKey)) {
            try {
                // Only the optString result passes through BaseCoreUtil.maskNull; the fallback
                // paths below return defaultValue as given.
                return BaseCoreUtil.maskNull(json.optString(paramsKey, defaultValue));
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
        return defaultValue;
    }
}
