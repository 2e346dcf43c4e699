/*
 * Turns the exit-popup feed JSON into an ExitPopRes holding a code, session, offset and a list of
 * FeedVideo items. The network layer calls convert with the raw bytes, which parse as a JSON
 * object and map field by field. Missing fields fall back to defaults rather than failing, except
 * for list entries that are not objects.
 */
package com.velreren.video.speaker.home.exitpop;

import com.iqiyi.videoview.model.FeedVideo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public final class ExitPopParser extends BaseResponseConvert<ExitPopRes> {

    public final ExitPopRes parse(JSONObject res) throws JSONException {
        // A null JSON object yields null rather than an empty result.
        if (null != res) {
            ExitPopRes exitPopRes = new ExitPopRes();
            // A code of -1 marks a response with no code field.
            exitPopRes.setCode(res.optInt("code", -1));
            JSONObject data = res.optJSONObject("data");
            if (null != data) {
                exitPopRes.setSession(data.optString("session"));
                // Defaults to -1 when absent, which ExitPopApi.request then leaves out of the next
                // URL.
                exitPopRes.setOffset(data.optInt("offset", -1));
                JSONArray jsonArray = data.optJSONArray("videoList");
                if (null != jsonArray) {
                    // The list is created only when videoList is present, so a response without it
                    // leaves the list unset and checkCanShow reports false.
                    exitPopRes.setVideoList(new ArrayList<FeedVideo>());
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        FeedVideo item = new FeedVideo();
                        // getJSONObject throws JSONException if an entry is not an object, which
                        // aborts the whole parse.
                        JSONObject videoJsonObject = jsonArray.getJSONObject(i);
                        item.setAId(videoJsonObject.optString("albumId"));
                        item.setTId(videoJsonObject.optString("tvId"));
                        item.setFeedTitle(videoJsonObject.optString("title"));
                        item.setCoverImg(videoJsonObject.optString("coverImg"));
                        item.setRSource(videoJsonObject.optString("rSource"));
                        // Numeric ids default to 0 when missing; string fields default to an empty
                        // string.
                        item.setLongAlbumId(videoJsonObject.optLong("longAlbumId", 0));
                        item.setLongFeedId(videoJsonObject.optLong("longTvId", 0));
                        ArrayList<FeedVideo> videoList = exitPopRes.getVideoList();
                        if (videoList != null) {
                            videoList.add(item);
                        }
                    }
                }
            }
            return exitPopRes;
        }
        return null;
    }

    @Override
    public ExitPopRes convert(byte[] data, String encoding) throws JSONException {
        return parse(ConvertTool.convertToJSONObject(data, encoding));
    }


    @Override
    public boolean isSuccessData(ExitPopRes data) {
        // Success checking is left entirely to the base converter.
        return super.isSuccessData(data);
    }
}
