/*
 * Turns the string reply of a feed add-circle call into a FeedAddCircleData. Only parse(String)
 * builds a result: the JSONObject and byte-array overrides return null, and isSuccessData always
 * returns false.
 */
package org.teldetix.video.request.parser;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.request.bean.FeedAddCircleData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class FeedAddCircleResponseParse extends BaseResponseAdapter<FeedAddCircleData> {

    @Override
    public FeedAddCircleData parse(JSONObject json) {
        return null;
    }

    @Override
    public FeedAddCircleData convert(byte[] data, String encoding) {
        return null;
    }

    @Override
    public FeedAddCircleData parse(String record) {
        DebugLog.d("FeedAddCircleResponseParse", "cotent = ", record);
        // The result is created before parsing, so malformed JSON still returns a non-null object
        // holding whatever fields were set before the exception.
        FeedAddCircleData data = new FeedAddCircleData();
        try {
            JSONObject json = new JSONObject(record);
            // The org.json opt getters fill in missing keys with defaults: "" for strings and 0
            // for ints.
            data.code = json.optString("code");
            JSONObject dataJson = json.optJSONObject("data");
            // When the reply has no data object, the nested Data is not created.
            if (dataJson != null) {
                data.data = new FeedAddCircleData.Data();
                data.data.activityDesc = dataJson.optString("activityDesc");
                data.data.activityUrl = dataJson.optString("activityUrl");
                data.data.circleActivityId = dataJson.optString("circleActivityId");
                data.data.collect_status = dataJson.optInt("collect_status");
                data.data.status = dataJson.optInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public boolean isSuccessData(FeedAddCircleData data) {
        return false;
    }
}
