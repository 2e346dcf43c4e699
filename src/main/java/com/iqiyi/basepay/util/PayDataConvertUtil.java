/*
 * Decodes response bytes into a String or a JSONObject, falling back to the default charset when
 * the requested one fails. Both methods return null for null input.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.log.DbLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 涉及各种格式的数据转化
 */
public class PayDataConvertUtil {
    private PayDataConvertUtil() {
    }

    /**
     * An unsupported or null charset falls back to the platform default charset; an
     * OutOfMemoryError during decoding leaves the result null.
     */
    public static String convertToString(byte[] responseBytes, String charset) {
        if (responseBytes == null) {
            return null;
        }
        String response_string = null;
        try {
            response_string = new String(responseBytes, charset);
        } catch (Exception e) {
            response_string = new String(responseBytes);
        } catch (OutOfMemoryError e) {
        }
        return response_string;
    }

    /**
     * Decodes the bytes the same way as convertToString, then parses them. Text that is not a JSON
     * object is logged and gives null.
     */
    public static JSONObject convertToJSONObject(byte[] responseBytes, String charset) {
        if (responseBytes == null) {
            return null;
        }
        String response_string = null;
        try {
            response_string = new String(responseBytes, charset);
        } catch (Exception e) {
            response_string = new String(responseBytes);
        } catch (OutOfMemoryError e) {
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(response_string);
        } catch (JSONException e) {
            DbLog.e("parseNetworkResponse JSONException:%s", e.getMessage());
        }
        return obj;
    }
}
