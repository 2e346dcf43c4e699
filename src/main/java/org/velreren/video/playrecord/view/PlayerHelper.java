/*
 * Chooses and launches a player for a watched-history entry. pullDifferentPlayer is the main
 * entry: a playMode of 2 opens the portrait player, and an enabled cloud flag plus a short-video
 * match opens the hot player. Anything else is converted to an RC and routed through
 * pullOtherPlayer to either jumpToPlayer or the video-mall player. jumpToPlayer itself picks the
 * PaoPao player or the normal player using two shared-preference values. Launches go out either as
 * JSON strings to ActivityRouter or as bean messages to modules from ModuleManager.
 */
package org.velreren.video.playrecord.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.HistoryController;
import org.velreren.video.playrecord.utils.ConvertUtils;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.utils.Util;

public class PlayerHelper {
    private static final String TAG = "PlayerHelper";

    private static boolean isPPC(int episodeType) {
        // Only episodeType -1 or 0 counts.
        boolean isPPC = episodeType == -1 || episodeType == 0;
        DebugLog.d(TAG, "isPPC = ", isPPC);
        return isPPC;
    }

    /**
     * Binary search returning the index of targetValue, or -1 if it is absent. arr must be sorted
     * ascending. Example: searching the channel table for 8 probes indexes 9, 4 and 1, then finds
     * it at 2.
     */
    private static int binarySearch(int[] arr, int targetValue) {
        int low = 0;
        int high = arr.length - 1;
        int tmp;
        while (low <= high) {
            tmp = (low + high) / 2;
            if (targetValue == arr[tmp]) {
                return tmp;
            } else if (targetValue < arr[tmp]) {
                high = tmp - 1;
            } else {
                low = tmp + 1;
            }
        }
        return -1;
    }

    private static boolean isPPCFeature(ViewHistory item) {
        boolean result = false;
        // True when contentType is 0 or 1 and either episodeType passes isPPC or videoType is 0 or
        // 1. Example: contentType 1, episodeType 5, videoType 1 gives true.
        if ((item.contentType == 1 || item.contentType == 0)
                && (isPPC(item.episodeType) || item.videoType == 0 || item.videoType == 1)) {
            result = true;
        }
        DebugLog.d(TAG, "isPPCFeature = ", result);
        return result;
    }

    private static boolean isShortVideo(ViewHistory item) {
        // Must stay in ascending order, or binarySearch can miss entries.
        final int[] short_video_channels = {5, 7, 8, 9, 10, 13, 20, 21, 22, 24,
                25, 26, 27, 28, 29, 30, 31, 32, 33};
        final boolean isShortVideoCid = binarySearch(short_video_channels, item.channelId) != -1;
        // All three checks must hold: a listed channel; is3D and isDolby both 0 with isVR of 0, 1
        // or 4; and a subjectId that is empty or "0".
        final boolean isNormalType = item.is3D == 0 && (item.isVR == 0 || item.isVR == 1 || item.isVR == 4)
                && item.isDolby == 0;
        final boolean isNoSubject = StringUtils.isEmpty(item.subjectId) || StringUtils.equals(item.subjectId, "0");
        return isShortVideoCid && isNormalType && isNoSubject;
    }

    /**
     * Returns silently on a null rc, activity or subType.
     */
    public static void jumpToPlayer(Activity activity, RC rc, boolean playNext, int fromType, String subType) {
        if (rc == null || activity == null || subType == null) {
            return;
        }

        // The PaoPao path needs the is_jump_to_paopao flag at 1, a feedId that is neither empty
        // nor "0", videoType 2, and videoDuration below the stored short_video_duration times 60.
        // Example: a stored 5 gives a limit of 300, so a duration of 250 qualifies. With the
        // default 0, only a negative duration could pass.
        int shortVideoDuration = SharedPreferencesFactory.get(QyContext.sAppContext, "short_video_duration", 0);
        final boolean canJumpToPaoPao = SharedPreferencesFactory.get(QyContext.sAppContext, "is_jump_to_paopao", 0) == 1;

        if (canJumpToPaoPao && !StringUtils.isEmpty(rc.feedId) && !rc.feedId.equals("0")
                && rc.videoDuration < shortVideoDuration * 60 && rc.videoType == 2) {
            // This branch launches with the application context, not the passed activity.
            pullPaoPaoPlayer(QyContext.sAppContext, rc);
        } else {
            // fromType and subType are combined into one statistics string, which pullNormalPlayer
            // receives as its subType.
            pullNormalPlayer(activity, rc, Util.getPlayerStatisticsStr(fromType, subType), playNext);
        }
    }

    public static void pullDifferentPlayer(Activity activity, ViewHistory item, boolean playNext) {
        DebugLog.d(TAG, "pullDifferentPlayer: ", item.toString());
        // The cloud flag is on only when the stored value is the string "1"; it defaults to "0".
        final boolean isCloudJump = StringUtils.equals(SharedPreferencesFactory.get(activity, "cloudrecord_jump_feed", "0"), "1");
        if (item.playMode == 2) {
            int bizType = 0;
            int playType = 0;
            int playTypePortrait = 0;
            int openType = 0;

            // These four values set the portrait player's behaviour, and the PPC case and the
            // other case differ in every one. recommendFlag is always 0 from this call.
            if (isPPCFeature(item)) {
                DebugLog.d(TAG, "PPC竖屏播放器，以专辑联播");
                bizType = 0;
                playType = 1;
                playTypePortrait = 2;
                openType = 4;
            } else {
                DebugLog.d(TAG, "小视频播放器，自动循环播放");
                bizType = 1;
                playType = 0;
                playTypePortrait = 1;
                openType = 1;
            }

            pullPortraitPlayer(activity, item, bizType, playType, playTypePortrait, openType, 0);
        } else if (isCloudJump && isShortVideo(item)) {
            pullHotPlayer(activity, item);
        } else {
            RC rc = ConvertUtils.viewHistoryToRC(item);
            pullOtherPlayer(activity, rc, playNext);
        }
    }

    private static void pullHotPlayer(Context context, ViewHistory item) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject bizParams = new JSONObject();
            // Collapses t_pc to three values: 0 or -1 becomes 0, 2 or 3 becomes 2, and anything
            // else becomes 1. Example: 3 gives 2, and 5 gives 1.
            int _pc = item.t_pc;
            if (_pc == 0 || _pc == -1) {
                _pc = 0;
            } else if (_pc == 2 || _pc == 3) {
                _pc = 2;
            } else {
                _pc = 1;
            }

            // The ids, offset and pc go as one query-style string under the inner biz_params,
            // which is itself nested under the outer biz_params alongside biz_id and biz_plugin.
            bizParams.put("biz_params", "aid=" + item.albumId + "&tvid=" + item.tvId +
                    "&subjectId=" + item.subjectId + "&offset=" + item.videoPlayTime
                    + "&pc=" + _pc + "&to=3");
            bizParams.put("biz_sub_id", "104");

            jsonObject.put("biz_id", "102");
            jsonObject.put("biz_plugin", "qiyibase");
            jsonObject.put("biz_params", bizParams);
            ActivityRouter.getInstance().start(context, jsonObject.toString());
            DebugLog.d(TAG, "pullHotPlayer:", jsonObject.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private static void pullNormalPlayer(Context context, RC rc, String subType, boolean playNextVideo) {
        DebugLog.d(TAG, "pullNormalPlayer: playNextVideo = ", playNextVideo);
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        // Message id 105 carries the statistics string in the subType slot. The bean is then
        // filled either for the next episode or for the recorded one.
        PlayerExBean playerExBean = PlayerExBean.obtain(105, context, subType);
        if (playNextVideo) {
            // When albumId equals tvId, nextTvid is used as aid as well as tvid; otherwise albumId
            // is kept. Channel id and ext_info are not set on this path, and RC checking is turned
            // off.
            playerExBean.aid = StringUtils.equals(rc.albumId, rc.tvId) ? rc.nextTvid : rc.albumId;
            playerExBean.ctype = rc.ctype;
            playerExBean._pc = rc._pc_next;
            playerExBean.isCheckRC = false;
            playerExBean.tvid = rc.nextTvid;
            playerExBean.plist_id = rc.subjectId;
            playerExBean.fc = "";
        } else {
            playerExBean.aid = StringUtils.toStr(rc.albumId, "");
            playerExBean.ctype = rc.ctype;
            playerExBean._pc = rc._pc;
            playerExBean._cid = rc.channelId;
            playerExBean.plist_id = rc.subjectId;
            playerExBean.tvid = StringUtils.toStr(rc.tvId, "");
            playerExBean.fc = "";
            playerExBean.pingBackId = null;
            // Example: isVR 1 and is3D 0 give {"video_type":1,"is3DSource":false}; any nonzero
            // is3D yields true.
            playerExBean.ext_info = "{\"video_type\":" + rc.isVR + ",\"is3DSource\":" + (rc.is3D != 0) + "}";
        }
        playerModule.sendDataToModule(playerExBean);
    }

    private static void pullOtherPlayer(Activity activity, RC rc, boolean playNextVideo) {
        // isPlayAuto holds only when videoPlayTime is 0 and HistoryController reports a next
        // video.
        boolean isPlayAuto = rc.videoPlayTime == 0 && HistoryController.hasNextVideo(rc);
        if (!playNextVideo) {
            // isPlayAuto becomes jumpToPlayer's playNext. For such a record, a normal-player
            // launch fills the bean from the next episode, using the record from type and "0" as
            // the sub type.
            jumpToPlayer(activity, rc, isPlayAuto,
                    Util.FROM_TYPE_RECORD, "0");
        } else {
            String nextTvId;
            // The video-mall player receives the next tvid when isPlayAuto holds and the record's
            // own tvid otherwise, always with the record's albumId.
            if (isPlayAuto) {
                nextTvId = rc.nextTvid;
            } else {
                nextTvId = rc.tvId;
            }
            pullVideoMallPlayer(activity, nextTvId, rc.albumId);
        }
    }

    private static void pullPaoPaoPlayer(Context context, RC rc) {
        try {
            // Feed, album and tv ids, title and thumbnail go as one query string. Statistics carry
            // fixed source, player type and from-type values plus the channel id.
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", "7");
            bizParams.put("biz_dynamic_params", "feedId=" + rc.feedId + "&albumId=" + rc.albumId
                    + "&tvId=" + rc.tvId + "&tvTitle=" + rc.videoName + "&thumbnail=" + rc.img220124);
            bizParams.put("biz_statistics", "tv_id=" + rc.tvId + "&album_id=" + rc.albumId + "&source=999"
                    + "&playertype=1&from_type=5&vvlog_from_subtype=0&vvlog_from_type=5&r_cid="
                    + rc.channelId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz_params", bizParams);
            jsonObject.put("biz_id", "7");
            jsonObject.put("biz_plugin", "com.iqyi.paopao");
            ActivityRouter.getInstance().start(context, jsonObject.toString());
            DebugLog.d(TAG, "pullPaoPaoPlayer:", jsonObject.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Play parameters and other info are built as JSON objects, then serialized into the
     * query-style biz_params string under playType, playParams and otherInfo. Statistics are sent
     * twice: once as a string inside biz_params and once as a top-level JSON object.
     */
    private static void pullPortraitPlayer(Context context, ViewHistory item, int bizType, int playType, int playTypePortrait, int openType, int recommendFlag) {
        try {
            JSONObject playParams = new JSONObject();
            playParams.put("tvid", item.tvId);
            playParams.put("album_id", item.albumId);
            playParams.put("collection_id", item.subjectId);
            playParams.put("play_type", playType);
            playParams.put("recommend_flag", recommendFlag);

            JSONObject otherInfo = new JSONObject();
            otherInfo.put("biz_type", bizType);
            otherInfo.put("open_type", openType);

            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_params", "playType=" + playTypePortrait + "&playParams=" + playParams.toString() + "&otherInfo=" + otherInfo.toString());
            bizParams.put("biz_sub_id", "1");
            bizParams.put("biz_statistics", "from_type=5&from_subtype=0");

            JSONObject statistics = new JSONObject();
            statistics.put("from_type ", 5);
            statistics.put("from_subtype ", 0);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz_id", "112");
            jsonObject.put("biz_plugin", "qiyiverticalplayer");
            jsonObject.put("biz_params", bizParams);
            jsonObject.put("biz_statistics", statistics);
            ActivityRouter.getInstance().start(context, jsonObject.toString());
            DebugLog.d(TAG, "pullPortraitPlayer:", jsonObject.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Sends client message 193 with tvid and aid in a new Bundle and the activity as context.
     */
    private static void pullVideoMallPlayer(Activity mContext, String tvid, String aid) {
        ICommunication clientModule = ModuleManager.getInstance().getClientModule();
        ClientExBean clientBean = new ClientExBean(193);
        clientBean.mBundle = new Bundle();
        clientBean.mBundle.putString("tvid", tvid);
        clientBean.mBundle.putString("aid", aid);
        clientBean.mContext = mContext;
        clientModule.sendDataToModule(clientBean);
    }
}
