/*
 * Parses a response into a list of Points for a curve: string input becomes a JSONObject, and that
 * object is parsed into points. Points come only when "valid" is 1 and a "value" array exists; x
 * is the array index and y its int. Malformed JSON, an invalid flag or a missing array yields an
 * immutable empty list.
 */
package com.iqiyi.videoview.viewcomponent.landscape.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class GreenMirrorDataReponse extends BaseResponseAdapter<List<Point>> {

    private static final String TAG = "{GreenMirrorDataReponse}";

    @Override
    public List<Point> parse(String responseContent) {
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            return parse(jsonObject);
        } catch (JSONException e) {
            DebugLog.i(TAG, "parse response data has exception, e = ", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<Point> parse(JSONObject obj) {
        int valid = obj.optInt("valid");
        if(valid != 1){
            DebugLog.i(TAG, "cdn reponse data doesn't need show green mirror curve.");
            return Collections.emptyList();
        }

        JSONArray value = obj.optJSONArray("value");
        if(value == null){
            return Collections.emptyList();
        }

        int length = value.length();
        // 长度不超过100时全部取出，否则按 length/100 的步长采样
        List<Point> pointList = new ArrayList(110);
        if(length <= 100){
            for (int i = 0; i < length; i++) {
                // optInt yields 0 for an entry that is not a number, so bad entries become
                // zero-height points rather than errors.
                int finalY = value.optInt(i);
                pointList.add(new Point(i, finalY));
            }
        }else{
            int i;
            // Integer division sets the step. For example, length 250 gives step 2 and indices 0,
            // 2, …, 248, which is 125 points. Length 199 gives step 1 and keeps all 199, so the
            // result can exceed the initial capacity of 110.
            int interval = length / 100;
            for (i = 0; i < length; i += interval) {
                int finalY = value.optInt(i);
                pointList.add(new Point(i, finalY));
            }
        }

        return pointList;
    }

    @Override
    public boolean isSuccessData(List<Point> data) {
        return false;
    }

    @Override
    public List<Point> convert(byte[] bytes, String s) {
        return null;
    }
}
