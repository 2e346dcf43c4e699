/*
 * Chooses and launches the player for a liked video. pullDifferentPlayer sends videos with
 * playMode 1 to a portrait player through ActivityRouter as a nested JSON request, choosing
 * album-continuous or looped playback from the content and episode type checks, and sends every
 * other video to the player module as a PlayerExBean.
 */
package org.velreren.video.like;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.like.model.bean.LikeVideo;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 我的喜欢播放器
 */
public class PlayerHelperForLikePage {
    private static final String TAG = "PlayerHelperForLikePage";

    private static boolean isPPC(int episodeType) {
        // Episode types -1 and 0 both count as true.
        boolean isPPC = episodeType == -1 || episodeType == 0;
        DebugLog.d(TAG, "isPPC = ", isPPC);
        return isPPC;
    }

    private static boolean isPPCFeature(LikeVideo video) {
        // True when contentType is -1 or 1 and either the episode type passes isPPC or the album
        // id ends in "01"; e.g. contentType 1, episodeType 5 and an album id ending "01" gives
        // true. albumId must be non-null when isPPC is false.
        boolean isPPCFeature = (video.contentType == -1 || video.contentType == 1) &&
                (isPPC(video.episodeType) || video.albumId.endsWith("01"));
        DebugLog.d(TAG, "isPPCFeature = ", isPPCFeature);
        return isPPCFeature;
    }

    /**
     * 根据播放模式拉起不同播放器：竖屏播放器（PPC以专辑联播 / 小视频自动循环播放）或普通播放器
     */
    public static void pullDifferentPlayer(Activity activity, LikeVideo videoBean) {

        DebugLog.d(TAG, "pullDifferentPlayer: ", videoBean.toString());
        if (videoBean.playMode == 1) {
            int bizType;
            int playType;
            int playTypeParam;
            // The two branches differ only in the three mode codes; open type 1 and recommend flag
            // 0 are passed the same for both.
            if (isPPCFeature(videoBean)) {
                DebugLog.d(TAG, "PPC竖屏播放器，以专辑联播");
                bizType = 0;
                playType = 1;
                playTypeParam = 2;
            } else {
                DebugLog.d(TAG, "小视频播放器，自动循环播放");
                bizType = 1;
                playType = 0;
                playTypeParam = 1;
            }
            pullPortraitPlayer(activity, videoBean, bizType, playType, playTypeParam, 1, 0);
        } else {
            pullNormalPlayer(activity, videoBean);
        }
    }

    /**
     * 拉起普通播放器
     */
    public static void pullNormalPlayer(Context context, LikeVideo video) {
        DebugLog.d(TAG, "pullNormalPlayer");
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(105, context, null);
        bean.mStatisticsStr = "{\"fromType\":\"124\"}";
        // Null album or entity ids are sent as empty strings.
        bean.aid = StringUtils.toStr(video.albumId, "");
        bean.tvid = StringUtils.toStr(video.entityId, "");
        bean.ctype = video.ctype;
        // Built by concatenation, so videoType is written as a raw JSON value.
        bean.ext_info = "{\"video_type\":" + video.videoType + "}";
        bean.isCheckRC = false;
        playerModule.sendDataToModule(bean);
    }

    /**
     * 拉起竖屏播放器
     */
    private static void pullPortraitPlayer(Context context, LikeVideo video, int bizType, int playType, int playTypeParam, int openType, int recommendFlag) {
        try {
            JSONObject playParams = new JSONObject();
            playParams.put("tvid", video.entityId);
            playParams.put("album_id", video.albumId);
            playParams.put("play_type", playType);
            playParams.put("recommend_flag", recommendFlag);
            JSONObject otherInfo = new JSONObject();
            otherInfo.put("biz_type", bizType);
            otherInfo.put("open_type", openType);
            JSONObject bizParams = new JSONObject();
            // biz_params is a query-style string embedding the play and other-info objects as JSON
            // text rather than as nested objects.
            bizParams.put("biz_params", "playType=" + playTypeParam + "&playParams=" + playParams.toString() + "&otherInfo=" + otherInfo.toString());
            bizParams.put("biz_sub_id", "1");
            bizParams.put("biz_statistics", "from_type=5&from_subtype=0");
            JSONObject bizStatics = new JSONObject();
            bizStatics.put("from_type ", 124);
            bizStatics.put("from_subtype ", 0);
            // The outer object is serialised and handed to ActivityRouter; a JSONException from
            // any put is printed and no player is started.
            JSONObject paramJson = new JSONObject();
            paramJson.put("biz_id", "112");
            paramJson.put("biz_plugin", "qiyiverticalplayer");
            paramJson.put("biz_params", bizParams);
            paramJson.put("biz_statistics", bizStatics);
            ActivityRouter.getInstance().start(context, paramJson.toString());
            DebugLog.d(TAG, "pullPortraitPlayer:", paramJson.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
