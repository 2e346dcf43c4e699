/*
 * Reads a JSON vote reply string, logs its msg, and returns its code as a String. The JSONObject
 * and byte-array overrides return null, and isSuccessData always returns false.
 */
package org.teldetix.video.request.parser;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class IfacePlayerVoteForTopMusicResponse extends BaseResponseAdapter {
    @Override
    public Object parse(JSONObject data) {
        return null;
    }

    @Override
    public Object convert(byte[] bytes, String s) {
        return null;
    }

    @Override
    public Object parse(String result) {
        if (result == null)
            return null;
        // Returns null for null input, for text that is not valid JSON, and for a reply without a
        // code key.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("msg")) {
                DebugLog.d("qiyippsplay", "音乐打榜 投票结果 ：", jsonObject.optString("msg", ""));
            }
            if (jsonObject.has("code")) {
                return jsonObject.optString("code", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isSuccessData(Object o) {
        return false;
    }
}
