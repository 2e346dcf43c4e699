/*
 * Turns a comment-post response's JSON into a CommentResult. The code and msg are always copied.
 * When a data object is present, its raw text plus addTime, id and floor are copied too. Any
 * non-null result counts as success, whatever the code says.
 */
package com.iqiyi.qyplayercardview.feed.model.http.respone;

import com.iqiyi.qyplayercardview.feed.model.bean.CommentResult;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentResultParser extends BaseResponseAdapter<CommentResult> {
    @Override
    public CommentResult convert(byte[] data, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(CommentResult data) {
        return data != null;
    }

    @Override
    public CommentResult parse(String jsonStr) {
        try {
            // Text that is not a JSON object is printed and yields null.
            return parse(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CommentResult parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        CommentResult commentResult = new CommentResult();
        commentResult.setCode(jsonObject.optString("code", ""));
        JSONObject jsonData = jsonObject.optJSONObject("data");
        // Each data field is optional and falls back to 0, so {"code":"A","data":{}} gives id 0
        // and floor 0.
        if (jsonData != null) {
            commentResult.setData(jsonData.toString());
            commentResult.setAddTime(jsonData.optLong("addTime", 0L));
            commentResult.setId(jsonData.optLong("id", 0L));
            commentResult.setFloor(jsonData.optInt("floor", 0));
        }
        // msg is read whether or not data exists, unlike the agree parser.
        commentResult.setMsg(jsonObject.optString("msg", ""));
        return commentResult;
    }
}
