/*
 * Turns a like-request response into a PlayerAgreeResult. parse(String) builds a JSONObject and
 * hands it to parse(JSONObject), which fills code and then either data or msg. isSuccessData
 * accepts a result only when its code equals "A00000" exactly.
 */
package com.iqiyi.qyplayercardview.request.model.response;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.request.model.bean.PlayerAgreeResult;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 赞操作解析器
 */
public class PlayerAgreeResultParser extends BaseResponseAdapter<PlayerAgreeResult> {
    @Override
    public PlayerAgreeResult convert(byte[] bytes, String s) {
        return null;
    }

    @Override
    public boolean isSuccessData(PlayerAgreeResult playerAgreeResult) {
        return playerAgreeResult != null && "A00000".equals(playerAgreeResult.getCode());
    }

    @Override
    public PlayerAgreeResult parse(String s) {
        try {
            // Malformed JSON is logged and returns null rather than throwing, and isSuccessData
            // then rejects that null.
            return parse(new JSONObject(s));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public PlayerAgreeResult parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PlayerAgreeResult result = new PlayerAgreeResult();

        // A missing key reads as an empty string, so the code stored here is never null.
        result.setCode(jsonObject.optString("code", ""));

        String data = jsonObject.optString("data", "");
        // Only one of data and msg is set, and msg is read only when data is missing or empty. For
        // example, {"code":"X","data":"","msg":"m"} stores msg "m" and leaves data unset.
        if (!TextUtils.isEmpty(data)) {
            result.setData(data);
        } else {
            result.setMsg(jsonObject.optString("msg", ""));
        }

        return result;
    }
}
