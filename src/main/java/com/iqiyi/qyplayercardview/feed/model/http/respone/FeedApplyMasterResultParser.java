/*
 * Parses a circle-master application response. The text is turned into a JSONObject, and the field
 * mapping is left to CircleMasterApplyResult.parse. Invalid JSON yields null, which isSuccessData
 * reports as failure.
 */
package com.iqiyi.qyplayercardview.feed.model.http.respone;

import com.iqiyi.qyplayercardview.feed.model.bean.CircleMasterApplyResult;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedApplyMasterResultParser extends BaseResponseAdapter<CircleMasterApplyResult> {
    @Override
    public CircleMasterApplyResult convert(byte[] bytes, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(CircleMasterApplyResult data) {
        return null != data;
    }

    @Override
    public CircleMasterApplyResult parse(String jsonStr) {
        try {
            // A JSONException is printed and swallowed, so the caller only sees null.
            return parse(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CircleMasterApplyResult parse(JSONObject object) {
        // The field mapping lives in the bean's static parse.
        return CircleMasterApplyResult.parse(object);
    }
}
