/*
 * Wraps a string as the single dispatch_param field of a JSON object, e.g. "abc" gives
 * {"dispatch_param":"abc"}, returning an empty string if building fails.
 */
package com.iqiyi.video.download.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchParamUtils {

    private static final String KEY_DISPATCH_PARAM = "dispatch_param";

    public static String buildDispatchParam(String value) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(KEY_DISPATCH_PARAM, value);
            return jsonObject.toString();
        } catch (JSONException e) {
            ExceptionPrinter.printException(e);
            return "";
        }
    }
}
