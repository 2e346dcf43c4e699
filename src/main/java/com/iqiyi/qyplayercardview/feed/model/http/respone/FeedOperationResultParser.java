/*
 * Maps a generic feed operation response onto FeedOperationResult as three strings: code, data and
 * msg. Each missing key becomes "". Invalid JSON yields null, and any non-null result counts as
 * success.
 */
package com.iqiyi.qyplayercardview.feed.model.http.respone;

import com.iqiyi.qyplayercardview.feed.model.bean.FeedOperationResult;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedOperationResultParser extends BaseResponseAdapter<FeedOperationResult> {
    @Override
    public FeedOperationResult convert(byte[] data, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(FeedOperationResult data) {
        return data != null;
    }

    @Override
    public FeedOperationResult parse(String jsonStr) {
        try {
            return parse(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public FeedOperationResult parse(JSONObject jsonObject) {
        // A null object returns null instead of an empty result.
        if (jsonObject == null) return null;
        FeedOperationResult feedOperationResult = new FeedOperationResult();
        feedOperationResult.setCode(jsonObject.optString("code", ""));
        // optString turns a non-string value into its text form, so an object under data is kept
        // as its JSON text.
        feedOperationResult.setData(jsonObject.optString("data", ""));
        feedOperationResult.setMsg(jsonObject.optString("msg", ""));
        return feedOperationResult;
    }
}
