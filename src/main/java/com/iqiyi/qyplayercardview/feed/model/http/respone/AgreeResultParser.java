/*
 * Turns an agree response's JSON into an AgreeResult. The code is always copied; after that,
 * either the data object's fields or, when data is absent, the msg are copied. isSuccessData only
 * checks for a non-null result and does not look at the code.
 */
package com.iqiyi.qyplayercardview.feed.model.http.respone;

import com.iqiyi.qyplayercardview.feed.model.bean.AgreeResult;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreeResultParser extends BaseResponseAdapter<AgreeResult> {
    @Override
    public AgreeResult convert(byte[] data, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(AgreeResult data) {
        return data != null;
    }

    @Override
    public AgreeResult parse(String jsonStr) {
        try {
            // Invalid JSON is printed and yields null, which isSuccessData reports as failure.
            return parse(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AgreeResult parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        AgreeResult agreeResult = new AgreeResult();
        agreeResult.setCode(jsonObject.optString("code", ""));
        JSONObject data = jsonObject.optJSONObject("data");
        // With a data object present, msg stays unset; for example {"code":"A","data":{"agree":1}}
        // gives agree 1, wallId 0 and feedId 0.
        if (data != null) {
            agreeResult.setData(data.toString());
            // A missing agree field becomes -1, keeping it apart from an explicit 0.
            agreeResult.setAgree(data.optInt("agree", -1));
            agreeResult.setWallId(data.optLong("wallId", 0));
            agreeResult.setFeedId(data.optLong("feedId", 0));
        } else {
            agreeResult.setMsg(jsonObject.optString("msg", ""));
        }
        return agreeResult;
    }
}
