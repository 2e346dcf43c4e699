package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.video.module.download.exbean.DownloadObject;

import java.util.HashMap;
import java.util.List;

import app.player.bridge.DownloadAdapterHelper;

/**
 * Null-safe reads of a PlayerInfo and the ways one is built from a PlayData and a vplay answer.
 */
public final class PlayerInfoUtils {
    /** Album ctype of a live broadcast. */
    private static final int CTYPE_LIVE = 3;

    // vplay strategies, see QYMediaPlayerProxy.preparePridaViaPlayback
    private static final int STRATEGY_PLAY_DIRECTLY = 1;
    private static final int STRATEGY_VPLAY_BEFORE_PLAY = 2;
    private static final int STRATEGY_VPLAY_FULL_BEFORE_PLAY = 3;
    private static final int STRATEGY_VPLAY_AFTER_PLAY = 4;
    private static final int STRATEGY_INVALID = 5;
    private static final int STRATEGY_VPLAY_BEFORE_PLAY_SIMPLE = 6;

    private PlayerInfoUtils() {
    }

    public static String getAlbumId(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return "";
        }
        return info.getAlbumInfo().getId();
    }

    public static String getTvId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getId();
    }

    public static int getCid(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return -1;
        }
        return info.getAlbumInfo().getCid();
    }

    public static int getCtype(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return -1;
        }
        return info.getAlbumInfo().getCtype();
    }

    public static int getVideoCtype(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return -1;
        }
        return info.getVideoInfo().getVideoCtype();
    }

    public static String getCldOfficialId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getCldOfficialId();
    }

    public static String getDisplayMainTitle(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getDisplayMainTitle();
    }

    public static String getDisplaySubTitle(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getDisplaySubTitle();
    }

    /** Duration of the video in seconds, as the vplay answer gives it. */
    public static String getDruation(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getDuration();
    }

    public static String getFatherId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getFatherEpisodeId();
    }

    public static String getLiveType(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getLiveType();
    }

    public static String getPlayerVideoInfoSourceId(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return "";
        }
        return info.getVideoInfo().getSourceId();
    }

    public static VideoHotInfo getVideoHotInfo(PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return null;
        }
        return info.getVideoInfo().getVideoHotInfo();
    }

    public static PlayerStatistics getPlayerStatistics(PlayerInfo info) {
        return info == null ? null : info.getStatistics();
    }

    /** The "monitor_url" that the caller passed in the extend info (a JSON object), or "". */
    public static String getMonitorUrl(PlayerInfo info) {
        if (info == null || info.getExtraInfo() == null || TextUtils.isEmpty(info.getExtraInfo().getExtendInfo())) {
            return "";
        }
        try {
            return new JSONObject(info.getExtraInfo().getExtendInfo()).optString("monitor_url", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** s2 of the VV2 statistics: the page the play came from. */
    public static String getFromPage(PlayerStatistics statistics) {
        return vv2Value(statistics, "s2");
    }

    /** s3: the block the play came from. */
    public static String getFromBlock(PlayerStatistics statistics) {
        return vv2Value(statistics, "s3");
    }

    /** s4: the seat the play came from. */
    public static String getFromRseat(PlayerStatistics statistics) {
        return vv2Value(statistics, "s4");
    }

    private static String vv2Value(PlayerStatistics statistics, String key) {
        if (statistics == null) {
            return "";
        }
        HashMap<String, String> map = statistics.getVV2Map();
        if (map == null || map.get(key) == null) {
            return "";
        }
        return map.get(key);
    }

    /** Start of the feature (end of the opening titles) in ms; 0 when unknown. */
    public static long getTitleTime(QYVideoInfo qyVideoInfo, PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return 0L;
        }
        return StringUtils2.toLong(info.getVideoInfo().getStartTime(), 0L) * 1000L;
    }

    /** Start of the closing titles in ms; 0 when unknown. */
    public static long getTrialerTime(QYVideoInfo qyVideoInfo, PlayerInfo info) {
        if (info == null || info.getVideoInfo() == null) {
            return 0L;
        }
        return StringUtils2.toLong(info.getVideoInfo().getEndTime(), 0L) * 1000L;
    }

    /** The saved-rate key prefers the album's pid and falls back to the album id. */
    public static String getZqyhRateSaveId(PlayerInfo info) {
        if (info == null || info.getAlbumInfo() == null) {
            return "";
        }
        PlayerAlbumInfo albumInfo = info.getAlbumInfo();
        return !TextUtils.isEmpty(albumInfo.getPidStr()) ? albumInfo.getPidStr() : albumInfo.getId();
    }

    public static boolean isLive(PlayerInfo info) {
        return getCtype(info) == CTYPE_LIVE || !TextUtils.isEmpty(getLiveType(info));
    }

    /** A live broadcast album (ctype 3). */
    public static boolean isLiving(PlayerInfo info) {
        return getCtype(info) == CTYPE_LIVE;
    }

    public static boolean isVipVideo(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.getPc() > 0;
    }

    public static boolean isExclusivePlay(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isExclusivePlay();
    }

    public static boolean isQiyiPro(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isQiyiPro();
    }

    public static boolean isYunBaoChang(PlayerInfo info) {
        return info != null && info.getVideoInfo() != null && info.getVideoInfo().isYunBaoChang();
    }

    /** A cut-out segment of a longer video ("cut_video" 1). */
    public static boolean isSegmentVideo(PlayerInfo info) {
        return info != null && info.getVideoInfo() != null && info.getVideoInfo().getSegment() == 1;
    }

    public static boolean isSaveRc(PlayerInfo info) {
        return info != null && (info.getExtraInfo() == null || info.getExtraInfo().isSaveRc());
    }

    private static boolean isEmptyId(String id) {
        return TextUtils.isEmpty(id) || TextUtils.equals(id, "0");
    }

    /** A file on the device with no album or tv id behind it (address type 6). */
    public static boolean isLocalVideo(PlayerInfo info) {
        if (info == null || info.getExtraInfo() == null) {
            return false;
        }
        PlayerExtraInfo extraInfo = info.getExtraInfo();
        return isEmptyId(getAlbumId(info)) && isEmptyId(getTvId(info))
                && !TextUtils.isEmpty(extraInfo.getPlayAddress()) && extraInfo.getPlayAddressType() == 6;
    }

    /** A downloaded episode: it has ids and plays from a file (address type 6 or 7). */
    public static boolean isDownLoadVideo(PlayerInfo info) {
        if (info == null || info.getExtraInfo() == null) {
            return false;
        }
        if (TextUtils.isEmpty(getAlbumId(info)) && TextUtils.isEmpty(getTvId(info))) {
            return false;
        }
        PlayerExtraInfo extraInfo = info.getExtraInfo();
        int type = extraInfo.getPlayAddressType();
        return !TextUtils.isEmpty(extraInfo.getPlayAddress()) && (type == 6 || type == 7);
    }

    /** Online means neither local nor downloaded. Null counts as not online. */
    public static boolean isOnlineVideo(PlayerInfo info) {
        return info != null && !isLocalVideo(info) && !isDownLoadVideo(info);
    }

    /** Uses the player info when there is one, else the play data. */
    public static boolean isOnlineVideo(PlayerInfo info, PlayData playData) {
        if (info != null) {
            return isOnlineVideo(info);
        }
        return PlayDataUtils.isOnlineVideo(playData);
    }

    /** Played from a bare address: no album or tv id, only a play address. */
    public static boolean isPlayerAddressVideo(PlayerInfo info) {
        if (info == null || info.getExtraInfo() == null) {
            return false;
        }
        return isEmptyId(getAlbumId(info)) && isEmptyId(getTvId(info))
                && !TextUtils.isEmpty(info.getExtraInfo().getPlayAddress());
    }

    public static DownloadObject retrieveDownloadData(PlayerInfo info) {
        if (info == null) {
            return null;
        }
        return DownloadAdapterHelper.retrieveDownloadData(getAlbumId(info), getTvId(info));
    }

    /** Video plus audio bytes of the given rate, from the data sizes of the vplay answer; 0 if unknown. */
    public static long calculateVideoDataSize(PlayerInfo info, PlayerRate rate) {
        if (info == null || info.getVideoInfo() == null || rate == null) {
            return 0L;
        }
        List<PlayerDataSizeInfo> sizes = info.getVideoInfo().getPlayerDataSizeInfos();
        if (sizes == null) {
            return 0L;
        }
        String type = String.valueOf(rate.getRate());
        for (PlayerDataSizeInfo size : sizes) {
            if (size != null && TextUtils.equals(type, size.mDataType)) {
                return size.mLen + size.mAudioLen;
            }
        }
        return 0L;
    }

    /**
     * Decides how a play starts: straight away for files on the device, after the vplay answer when the
     * video is not known yet, and with the vplay request running beside the playback otherwise.
     */
    public static int confirmVPlayStrategyPridaVia(PlayData data, Context context, QYPlayerControlConfig config) {
        if (data == null) {
            return STRATEGY_INVALID;
        }
        boolean noTvId = isEmptyId(data.getTvId());
        if (noTvId && TextUtils.isEmpty(data.getAlbumId()) && TextUtils.isEmpty(data.getPlayAddress())
                && isEmptyId(data.getPreTvid())) {
            return STRATEGY_INVALID;
        }
        if (PlayDataUtils.isLocalVideo(data)) {
            return STRATEGY_PLAY_DIRECTLY;
        }
        if (PlayDataUtils.isDownLoadVideo(data)) {
            return STRATEGY_VPLAY_AFTER_PLAY;
        }
        if (data.isInteractVideo() || PlayDataUtils.isUg(data)) {
            return STRATEGY_VPLAY_FULL_BEFORE_PLAY;
        }
        if (noTvId) {
            return STRATEGY_VPLAY_BEFORE_PLAY;
        }
        if (data.getCtype() == CTYPE_LIVE) {
            return STRATEGY_VPLAY_BEFORE_PLAY_SIMPLE;
        }
        return STRATEGY_VPLAY_AFTER_PLAY;
    }

    /** A first PlayerInfo made from the play request alone, before any vplay answer. */
    public static PlayerInfo createFrom(PlayData data) {
        if (data == null) {
            return null;
        }
        PlayerAlbumInfo albumInfo = new PlayerAlbumInfo.Builder()
                .albumId(data.getAlbumId())
                .ctype(data.getCtype())
                .cId(data.getCid())
                .title(data.getTitle())
                .build();
        PlayerVideoInfo videoInfo = new PlayerVideoInfo.Builder()
                .tvId(data.getTvId())
                .title(data.getTitle())
                .build();
        return new PlayerInfo.Builder()
                .albumInfo(albumInfo)
                .videoInfo(videoInfo)
                .extraInfo(createExtraInfo(data))
                .statistics(data.getPlayerStatistics())
                .adid(data.getAdid())
                .build();
    }

    private static PlayerExtraInfo createExtraInfo(PlayData data) {
        return new PlayerExtraInfo.Builder()
                .playAddress(data.getPlayAddress())
                .playAddressType(data.getPlayAddressType())
                .cupidSource(data.getCupidSource())
                .rcCheckPolicy(data.getRCCheckPolicy())
                .saveRcTime(data.getSaveRcTime())
                .extendInfo(data.getExtend_info())
                .videoName(data.getVideoName())
                .kFrom(data.getK_from())
                .sigt(data.getSigt())
                .saveRc(data.isSaveRc())
                .build();
    }

    /** The album and video of the vplay answer with the request's extra info and statistics. */
    public static PlayerInfo merge(VPlayResponse response, PlayData data) {
        return merge(response, data, null);
    }

    /** Like merge(response, data); a known rate becomes the current bitrate. */
    public static PlayerInfo merge(VPlayResponse response, PlayData data, PlayerRate rate) {
        if (response == null) {
            return createFrom(data);
        }
        PlayerInfo.Builder builder = new PlayerInfo.Builder()
                .albumInfo(response.getPlayerAlbumInfo())
                .videoInfo(response.getPlayerVideoInfo())
                .adid(response.getAdid())
                .feedId(response.getFeedId());
        if (data != null) {
            builder.extraInfo(createExtraInfo(data)).statistics(data.getPlayerStatistics());
        }
        if (rate != null) {
            List<PlayerRate> rates = response.getPlayerVideoInfo() == null ? null : response.getPlayerVideoInfo().getMp4Res();
            builder.bitRateInfo(new BitRateInfo(rate, rates));
        }
        return builder.build();
    }

    public static PlayerInfo merge2(VPlayResponse response, PlayData data, PlayerRate rate) {
        return merge(response, data, rate);
    }

    /** A copy of info with the album and video replaced by the given ones where they are not null. */
    public static PlayerInfo updateIfNonNull(PlayerInfo info, PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        PlayerInfo.Builder builder = new PlayerInfo.Builder().copyFrom(info);
        if (albumInfo != null) {
            builder.albumInfo(albumInfo);
        }
        if (videoInfo != null) {
            builder.videoInfo(videoInfo);
        }
        return builder.build();
    }
    /** The VPlay request parameters for the video that playerInfo describes. */
    public static com.iqiyi.video.qyplayersdk.vplay.VPlayParam constructVPlayParam(PlayerInfo playerInfo, String needPreview,
            com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter passportAdapter) {
        return PlayDataUtils.constructVPlayParam(PlayDataUtils.convert(playerInfo, 0), needPreview, passportAdapter);
    }
}
