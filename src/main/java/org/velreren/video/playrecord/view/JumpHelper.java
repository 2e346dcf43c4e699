/*
 * Builds launch payloads for separate plugins from history records and hands them to
 * Util.goToPlugin. Each jump method reads optional fields from a JSON playParams string and
 * composes query-style dynamic and statistics strings. It wraps these under a biz_params key and
 * names a target plugin package. onBottomViewHistoryTipsClicked dispatches on an integer type,
 * taking arguments from a Bundle: type 1 goes to PlayerHelper.jumpToPlayer and types 2 to 5 go to
 * the plugin jumps here. JSON errors are printed and swallowed rather than passed to the caller.
 */
package org.velreren.video.playrecord.view;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.utils.Util;

public class JumpHelper {

    /**
     * Key names of the payload sent to each plugin. Each method nests an object holding a sub id,
     * dynamic params, and statistics or extend params under BIZ_PARAMS.
     */
    private static final String BIZ_PARAMS = "biz_params";
    private static final String BIZ_SUB_ID = "biz_sub_id";
    private static final String BIZ_DYNAMIC_PARAMS = "biz_dynamic_params";
    private static final String BIZ_STATISTICS = "biz_statistics";
    private static final String BIZ_EXTEND_PARAMS = "biz_extend_params";

    public static void jumpToBook(Activity activity, String playParams, String tvId, String fromWhere) {

        // The record's tvId serves as the book id. chapterId and offset stay empty when playParams
        // is empty or fails to parse, and the jump still goes ahead with those empty values.
        String bookId = tvId;
        String chapterId = "";
        String offset = "";
        if (!StringUtils.isEmpty(playParams)) {
            try {
                JSONObject json = new JSONObject(playParams);
                chapterId = JsonUtil.readString(json, "chapterId");
                offset = JsonUtil.readString(json, "offset");
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }


        JSONObject bizParams = new JSONObject();
        try {
            bizParams.put(BIZ_SUB_ID, "3");
            // Example: tvId 9 and playParams {"chapterId":"12","offset":"40"} give
            // bookid=9&chapter_id=12&offset=40.
            bizParams.put(BIZ_DYNAMIC_PARAMS, "bookid=" + bookId + "&chapter_id=" + chapterId + "&offset=" + offset);
            bizParams.put(BIZ_EXTEND_PARAMS, "from_where=" + fromWhere);

            // Fields are wrapped one level deep, as {"biz_params":{...}}, which is the same shape
            // every jump in this class sends.
            JSONObject bizParam = new JSONObject();
            bizParam.put(BIZ_PARAMS, bizParams);
            Util.goToPlugin(activity, "com.velreren.video.reader", bizParam.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void jumpToCommic(Activity activity, String playParams, String tvId, String block) {

        String videoId = "";
        // index_id stays empty and page_num stays 0 when playParams is missing or fails to parse.
        int chapterType = 0;
        if (!StringUtils.isEmpty(playParams)) {
            try {
                JSONObject mPlayParamsJson = new JSONObject(playParams);
                videoId = JsonUtil.readString(mPlayParamsJson, "episodeId");
                chapterType = JsonUtil.readInt(mPlayParamsJson, "page");
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }


        JSONObject bizParams = new JSONObject();
        try {
            bizParams.put(BIZ_SUB_ID, "2");
            bizParams.put(BIZ_DYNAMIC_PARAMS, "qipu_id=" + tvId + "&index_id=" + videoId + "&page_num=" + chapterType);
            bizParams.put(BIZ_STATISTICS, "block=" + block);

            JSONObject bizParam = new JSONObject();
            bizParam.put(BIZ_PARAMS, bizParams);
            Util.goToPlugin(activity, "com.velreren.cartoon", bizParam.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void jumpToGameLive(Activity activity, String playParams) {

        String roomId = "";
        String videoType = "";
        // Unlike the book and comic jumps, a live jump needs a room id. A missing playParams or an
        // empty room_id ends the method without launching anything.
        if (StringUtils.isEmpty(playParams)) {
            return;
        }

        JSONObject bizParams = new JSONObject();
        try {
            JSONObject mPlayParamsJson = new JSONObject(playParams);
            roomId = JsonUtil.readString(mPlayParamsJson, "room_id");
            if (StringUtils.isEmpty(roomId)) {
                return;
            }
            videoType = JsonUtil.readString(mPlayParamsJson, "video_type");

            bizParams.put(BIZ_SUB_ID, "2");
            bizParams.put(BIZ_DYNAMIC_PARAMS, "roomId=" + roomId + "&video_type=" + videoType);
            // The statistics block is fixed at 1 here, while the comic and QiXiu jumps take it
            // from the caller.
            bizParams.put(BIZ_STATISTICS, "block=" + 1);

            JSONObject bizParam = new JSONObject();
            bizParam.put(BIZ_PARAMS, bizParams);
            Util.goToPlugin(activity, "com.velreren.game.live.plugin", bizParam.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void jumpToQiXiu(Activity activity, String playParams, String block) {

        String anchorId = "";
        // Nothing is launched without playParams or without a non-empty passport_id. roomId is
        // always sent as 0, and the anchor is picked by anchorId.
        if (StringUtils.isEmpty(playParams)) {
            return;
        }

        JSONObject bizParams = new JSONObject();
        try {
            bizParams.put(BIZ_SUB_ID, "2");
            JSONObject mPlayParamsJson = new JSONObject(playParams);
            anchorId = JsonUtil.readString(mPlayParamsJson, "passport_id");
            if (StringUtils.isEmpty(anchorId)) {
                return;
            }
            bizParams.put(BIZ_DYNAMIC_PARAMS, "roomId=0" + "&from=qiyihistory" + "&anchorId=" + anchorId);
            bizParams.put(BIZ_STATISTICS, "block=" + block);

            JSONObject bizParam = new JSONObject();
            bizParam.put(BIZ_PARAMS, bizParams);
            Util.goToPlugin(activity, "com.iqiyi.ishow", bizParam.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void jumpToKnowledge(Activity activity, String tvId, String s2, String fc) {

        JSONObject bizParams = new JSONObject();
        // Example: fc x gives s3 base_history_x, sent as
        // de=<s2>&s2=base_history&s3=base_history_x. No playParams are read here; only tvId
        // identifies the target.
        String s3 = "base_history_" + fc;
        try {
            bizParams.put(BIZ_SUB_ID, "7");
            bizParams.put(BIZ_DYNAMIC_PARAMS, "id=" + tvId);
            bizParams.put(BIZ_STATISTICS, "de=" + s2 + "&" + "s2=base_history" + "&s3=" + s3);

            JSONObject bizParam = new JSONObject();
            bizParam.put(BIZ_PARAMS, bizParams);
            Util.goToPlugin(activity, "com.iqiyi.knowledge", bizParam.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Dispatches a tapped history tip by type. A null bundle, a null rc for type 1, or a type
     * outside 1 to 5 does nothing. Missing Bundle strings arrive as null, and a missing subType
     * makes jumpToPlayer return without launching.
     */
    public static void onBottomViewHistoryTipsClicked(Activity activity, RC rc, Bundle bundle, int type) {
        if (bundle == null) {
            return;
        }

        switch (type) {
            case 1: {
                if (rc == null) {
                    return;
                }
                // Absent keys read as false and 0 through Bundle defaults.
                final boolean isPlayNext = bundle.getBoolean("isPlayNext");
                int inPlayType = bundle.getInt("fromType");
                final String inSubType = bundle.getString("subType");
                PlayerHelper.jumpToPlayer(activity, rc, isPlayNext, inPlayType, inSubType);
                break;
            }
            case 2:
                jumpToBook(activity, bundle.getString("ext"), bundle.getString("tvId"), bundle.getString("fromWhere"));
                break;
            case 3:
                jumpToCommic(activity, bundle.getString("ext"), bundle.getString("tvId"), bundle.getString("block"));
                break;
            case 4:
                jumpToQiXiu(activity, bundle.getString("ext"), bundle.getString("block"));
                break;
            case 5:
                jumpToGameLive(activity, bundle.getString("ext"));
                break;
        }
    }

}
