package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the code of the answer to binding a third-party account.
 */
public class BindResponseParser {

    /** The code of the answer to the bind of bindType; "" for an unreadable answer. */
    public String parseBindResult(int bindType, String content) {
        try {
            return JsonUtils.getString(new JSONObject(content), "code");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
