/*
 * Parses the heat-layer JSON response into a PlayerHeatResult. parse(String) wraps the text in a
 * JSONObject, and parse(JSONObject) reads code and then passes the same result to the video, hot
 * and desc node readers in turn. Each reader returns early and leaves its fields untouched when
 * its node is absent. fillListData turns a k/v array into Entry points for the hot reader.
 * isSuccessData accepts any non-null result, so a response with none of these nodes still counts
 * as success.
 */
package com.iqiyi.qyplayercardview.request.model.response;

import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 热度卡片解析器
 */
public class PlayerHeatResultParser extends BaseResponseAdapter<PlayerHeatResult> {

    private static final String TAG = "PlayerHeatResultParser";

    private List<PlayerHeatResult.Entry> fillListData(JSONArray nodeArray) {
        if (nodeArray == null) {
            // Returns a shared immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }

        // The list is sized to the array, but items that are not objects are skipped, so an array
        // of three items where one is a bare number gives two entries.
        List<PlayerHeatResult.Entry> list = new ArrayList<>(nodeArray.length());
        for (int i = 0; i < nodeArray.length(); i++) {
            JSONObject itemObject = nodeArray.optJSONObject(i);
            if (itemObject == null) {
                continue;
            }

            PlayerHeatResult.Entry entry = new PlayerHeatResult.Entry();
            entry.setDate(itemObject.optString("k"));
            entry.setValue(itemObject.optString("v"));
            list.add(entry);
        }
        return list;
    }

    private void parseDescNode(JSONObject data, PlayerHeatResult result) {
        JSONObject descObject = data.optJSONObject("desc");
        if (descObject == null) {
            return;
        }
        DebugLog.i(TAG, "parsing desc node");
        result.setHotDescription(descObject.optString("hot_discription"));
        result.setHotDescriptionUrl(descObject.optString("hot_discription_url"));
        result.setHotClick(descObject.optString("hot_click"));
    }

    private void parseHotNode(JSONObject data, PlayerHeatResult result) {
        JSONObject hotObject = data.optJSONObject("hot");
        if (hotObject == null) {
            return;
        }

        DebugLog.i(TAG, "parsing video node");

        JSONObject tvObject = hotObject.optJSONObject("tv");
        JSONObject albumObject = hotObject.optJSONObject("album");

        // With neither tv nor album, mCharDataValid stays false and no heat fields are set.
        if (tvObject == null && albumObject == null) {
            return;
        }

        JSONObject tvContentObject;
        JSONObject seasonObject = null;
        // Picks the main content: tv when present, otherwise album. Album also serves as season
        // data only when tv is present too. For example, a hot node with only album fills id,
        // top_hot and the four lists from album and leaves the season fields null.
        if (tvObject != null && albumObject != null) {
            tvContentObject = tvObject;
            seasonObject = albumObject;
        } else if (tvObject != null) {
            tvContentObject = tvObject;
        } else {
            tvContentObject = albumObject;
        }
        DebugLog.i(TAG, "parsing hot content");

        result.setCharDataValid(true);
        // optInt gives 0 for a missing or non-numeric id, and optString gives "" for a missing
        // key.
        result.setId(tvContentObject.optInt("id"));
        result.setTopHot(tvContentObject.optString("top_hot"));
        result.setTopHotDate(tvContentObject.optString("top_hot_date"));
        result.setCurHot(tvContentObject.optString("pk_hot"));
        result.setCurPlayIndex(tvContentObject.optString("idx"));
        result.setAllHotList(fillListData(tvContentObject.optJSONArray("ahot")));
        result.setNearlyHotList(fillListData(tvContentObject.optJSONArray("mhot")));
        result.setAllPlayIndexList(fillListData(tvContentObject.optJSONArray("aidx")));
        result.setNearlyPlayIndexList(fillListData(tvContentObject.optJSONArray("midx")));

        // Season data is read only when both tv and album were present.
        if (seasonObject != null && hotObject.optJSONObject("album") != null) {
            result.setSeasonPlayIndex(seasonObject.optString("all_idx"));
            result.setSeasonAllPlayIndexList(fillListData(seasonObject.optJSONArray("aidx")));
            result.setSeasonNearlyPlayIndexList(fillListData(seasonObject.optJSONArray("midx")));
        }
    }

    private void parseVideoNode(JSONObject data, PlayerHeatResult result) {
        JSONObject videoObject = data.optJSONObject("video");
        if (videoObject == null) {
            return;
        }
        DebugLog.i(TAG, "parsing video node");
        result.setCid(videoObject.optString("cid"));
        result.setTvId(videoObject.optString("tv_id"));
        result.setAlbumId(videoObject.optString("album_id"));
        result.setPrimaryTitle(videoObject.optString("title_part1"));
        result.setMinorTitle(videoObject.optString("title_part2"));
        result.setHotRank(videoObject.optString("hot_rank"));
    }

    @Override
    public PlayerHeatResult convert(byte[] bytes, String s) {
        return null;
    }

    @Override
    public boolean isSuccessData(PlayerHeatResult playerHeatResult) {
        return playerHeatResult != null;
    }

    @Override
    public PlayerHeatResult parse(String s) {
        try {
            // Malformed text is logged and returns null, which isSuccessData rejects.
            return parse(new JSONObject(s));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public PlayerHeatResult parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PlayerHeatResult result = new PlayerHeatResult();
        // A missing or non-numeric code becomes 0.
        result.setCode(jsonObject.optInt("code"));

        // The three readers write separate fields, so their order does not change the result.
        parseVideoNode(jsonObject, result);
        parseHotNode(jsonObject, result);
        parseDescNode(jsonObject, result);

        return result;
    }
}
