/*
 * Parses an apply response JSON into a code, a message and a nested Data holding wallType,
 * businessType and H5Url.
 */
package com.iqiyi.qyplayercardview.feed.model.bean;

import org.json.JSONObject;

public class CircleMasterApplyResult {
    /**
     * Value of code that marks a successful response.
     */
    public static final String CODE_SUCCESS = "A00000";
    public String code;
    public String msg;
    public Data data;

    public static CircleMasterApplyResult parse(JSONObject jsonObject) {
        // A null object yields null; missing string fields become empty strings.
        if (jsonObject == null) {
            return null;
        }
        CircleMasterApplyResult result = new CircleMasterApplyResult();
        result.code = jsonObject.optString("code", "");
        result.msg = jsonObject.optString("msg", "");
        // data stays null when the key is absent or is not a JSON object, so readers must check it
        // before use.
        result.data = Data.parser(jsonObject.optJSONObject("data"));
        return result;
    }

    @Override
    public String toString() {
        return "CircleMasterApplyResult{" +
                "code=" + code +
                ", msg=" + msg +
                ", data=" + data +
                '}';
    }

    public static class Data {
        public String wallType;
        public String businessType;
        public String H5Url;

        /**
         * Follows the same rules as parse: null input gives null, and each missing field defaults
         * to an empty string.
         */
        public static Data parser(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            Data result = new Data();
            result.wallType = jsonObject.optString("wallType", "");
            result.businessType = jsonObject.optString("businessType", "");
            result.H5Url = jsonObject.optString("H5Url", "");
            return result;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "wallType=" + wallType +
                    ", businessType=" + businessType +
                    ", H5Url=" + H5Url;
        }
    }
}
