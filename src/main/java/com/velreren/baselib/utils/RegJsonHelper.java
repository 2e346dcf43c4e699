/*
 * Rewrites registration JSON strings by adding extra parameters, either as pipe-delimited text
 * under biz_extend_params or as plain keys inside biz_params. Each public edit method parses its
 * input through RegJsonProvider. RegJsonProvider finds the biz_params object; when that is
 * missing, it treats the whole input as biz_params and wraps it in the standard root built by
 * generateStandardRegJsonObj. The methods change the provider's objects in place and serialize the
 * root, so a wrapped root is what gets returned. On a JSON failure, debug builds rethrow it as a
 * RuntimeException, while other builds log it and return the input unchanged.
 */
package com.velreren.baselib.utils;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class RegJsonHelper {

    /**
     * Key names shared by the parser and by the builders of the standard structure.
     */
    private interface RP_KEY {
        String biz_params = "biz_params";
        String biz_id = "biz_id";
        String biz_plugin = "biz_plugin";

        String biz_extend_params = "biz_extend_params";
    }

    /**
     * Example: if biz_extend_params holds "a", key "k" and value "v" give "a|k|=|v|". An empty
     * input comes back as is, and a null key or value appends the text "null".
     */
    public static String append(String regJson, String key, String value) {
        if (TextUtils.isEmpty(regJson))
            return regJson;
        try {
            RegJsonProvider provider = new RegJsonProvider(regJson).invoke();
            JSONObject subJO = provider.getSubJO();
            JSONObject regJO = provider.getRegJO();
            String oldExtendParams = subJO.optString(RP_KEY.biz_extend_params);
            StringBuilder newExtendParams = new StringBuilder(oldExtendParams);
            // Every pair is framed by pipes on both sides, so a second append gives
            // "a|k|=|v||k2|=|v2|" with a double pipe between entries.
            newExtendParams.append("|").append(key).append("|").append("=").append("|")
                    .append(value).append("|");
            subJO.put(RP_KEY.biz_extend_params, newExtendParams.toString());
            return regJO.toString();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw new RuntimeException(e);
            DebugLog.e(TAG, "", e);
        }
        return regJson;
    }

    /**
     * Uses the same encoding as the single-pair version, in the map's iteration order; a null or
     * empty map returns the input untouched.
     */
    public static String append(String regJson, Map<String, String> extendParams) {
        if (TextUtils.isEmpty(regJson) || extendParams == null || extendParams.isEmpty())
            return regJson;
        try {
            RegJsonProvider provider = new RegJsonProvider(regJson).invoke();
            JSONObject subJO = provider.getSubJO();
            JSONObject regJO = provider.getRegJO();
            String oldExtendParams = subJO.optString(RP_KEY.biz_extend_params);
            StringBuilder newExtendParams = new StringBuilder(oldExtendParams);
            for (Map.Entry<String, String> param : extendParams.entrySet()) {
                newExtendParams.append("|").append(param.getKey()).append("|").append("=")
                        .append("|").append(param.getValue()).append("|");
            }
            subJO.put(RP_KEY.biz_extend_params, newExtendParams.toString());
            return regJO.toString();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw new RuntimeException(e);
            DebugLog.e(TAG, "", e);
        }
        return regJson;
    }

    /**
     * Unlike append, this stores the pair as its own key in biz_params, replacing any earlier
     * value for that key; an empty key or value leaves the input unchanged.
     */
    public static String appendExtendParam(String regJson, String key, String value) {
        if (TextUtils.isEmpty(regJson) || StringUtils.isEmpty(key) || StringUtils.isEmpty(value))
            return regJson;
        try {
            RegJsonProvider provider = new RegJsonProvider(regJson).invoke();
            JSONObject biz_params = provider.getSubJO();
            JSONObject root = provider.getRegJO();

            biz_params.put(key, value);
            return root.toString();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw new RuntimeException(e);
            ExceptionUtils.printStackTrace(e);
        }
        return regJson;
    }

    /**
     * Holds the parsed root and its biz_params object; both getters return null until invoke has
     * run, so callers chain invoke right after construction.
     */
    private static class RegJsonProvider {
        private String mRegJson;
        private JSONObject mSubJO;
        private JSONObject mRegJO;

        public RegJsonProvider(String regJson) {
            this.mRegJson = regJson;
        }

        public JSONObject getRegJO() {
            return mRegJO;
        }

        public JSONObject getSubJO() {
            return mSubJO;
        }

        /**
         * Example: for {"x":1}, mSubJO becomes that object and mRegJO becomes
         * {"biz_params":{"x":1},...}. Later edits to mSubJO then appear in the wrapped root. A
         * biz_params value that is not an object is also wrapped this way, and unparsable input
         * throws.
         */
        public RegJsonProvider invoke() throws JSONException {
            mRegJO = new JSONObject(mRegJson);
            mSubJO = mRegJO.optJSONObject(RP_KEY.biz_params);
            // Plain biz params without a wrapper: wrap them into the standard structure
            if (mSubJO == null) {
                mSubJO = mRegJO;
                mRegJO = generateStandardRegJsonObj(mRegJO);
            }
            return this;
        }
    }

    /**
     * On a JSONException outside debug, jo was already created, so invalid bizParams yields "{}"
     * rather than a null dereference.
     */
    public static String generateStandardRegJsonStr(String bizParams) {
        if (TextUtils.isEmpty(bizParams))
            return "";
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put(RP_KEY.biz_params, new JSONObject(bizParams));
            jo.put(RP_KEY.biz_plugin, "com.iqiyi.paopao");
            jo.put(RP_KEY.biz_id, "7");
        } catch (JSONException e) {
            if (DebugLog.isDebug())
                throw new RuntimeException(e);
            DebugLog.e(TAG, "generateStandardRegJson", e);
        }

        return jo.toString();
    }

    /**
     * JSONObject.put stores the given object itself, so changes made to bizParams afterwards show
     * up in the returned root; null input returns null.
     */
    public static JSONObject generateStandardRegJsonObj(JSONObject bizParams) {
        if (bizParams == null)
            return null;
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put(RP_KEY.biz_params, bizParams);
            jo.put(RP_KEY.biz_plugin, "com.iqiyi.paopao");
            jo.put(RP_KEY.biz_id, "7");
        } catch (JSONException e) {
            if (DebugLog.isDebug())
                throw new RuntimeException(e);
            DebugLog.e(TAG, "generateStandardRegJson", e);
        }

        return jo;
    }

    /**
     * Log tag shared by the DebugLog calls.
     */
    public static final String TAG = "RegJsonHelper";
}
