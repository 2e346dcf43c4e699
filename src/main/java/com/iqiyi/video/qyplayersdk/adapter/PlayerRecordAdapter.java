/*
 * Decides whether playback progress should be stored, builds and stores play records (RC) through
 * PlayRecordHelper, and reads them back to pick what to play and from where. savePlayerRecord
 * converts milliseconds to seconds and writes 0 as the position once playback is near the end.
 * shouldPlayNext treats that 0 plus a usable nextTvId as a cue to move on, which
 * retrievePlayerRecord and the page lookups use to swap in the next ids. The isSaveRC overloads
 * gate saving on ctype, flags, played time and closeness to the end, with getPlayTimeForSaveRC
 * giving the minimum played time in milliseconds.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.utils.StringUtils2;

import statistics.AdStatistics;

import app.player.bridge.PlayRecordHelper;
import app.player.bridge.PlayerPolicyBridge;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.playrecord.exbean.RC;

import app.playerlog.PlayerLogger;

/**
 * 封装播放记录相关操作, 具体实现可由外部继承本类,重写部分实现
 */
public class PlayerRecordAdapter implements IPlayerRecordAdapter {

    private static final String TAG = "{PlayerRecordAdapter}";

    /**
     * Seconds, compared against positions already converted to seconds in savePlayerRecord: a
     * position within 5 seconds of the end time is stored as 0.
     */
    private static final long DEFAULT_END_TIME = 5;

    /**
     * Written to RC.viewHistoryType only when the caller flags a live play and the content ctype
     * is 3.
     */
    public static final int VIEW_HISTORY_TYPE_LIVE = 10;

    /**
     * Returns the minimum played time in milliseconds before a record may be saved; a positive
     * per-video saveRcTime wins, e.g. 10 gives 10000, while 0 falls back to PlayerPolicyBridge's
     * value times 1000. A null playerInfo or extra info gives 0, which callers treat as no
     * threshold.
     */
    @Override
    public int getPlayTimeForSaveRC(final PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getExtraInfo() == null) {
            return 0;
        }

        int executor = playerInfo.getExtraInfo().getSaveRcTime() * 1000;
        return executor > 0 ? executor : (PlayerPolicyBridge.getPlayTimeForSaveRC() * 1000);
    }

    /**
     * Older gate without a record config: ctype 3 and players whose info disallows saving are
     * refused, then rpt, parsed as an int with 0 when unparsable, must reach the threshold unless
     * that threshold is 0.
     */
    @Override
    public boolean isSaveRC(PlayerInfo playerInfo, long playedMillis, String rpt, int duration) {
        if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
            return false;
        }

        boolean isSaveRc = PlayerInfoUtils.isSaveRc(playerInfo);
        if (!isSaveRc) {
            return false;
        }
        int time = getPlayTimeForSaveRC(playerInfo);
        if (time > 0 && StringUtils2.toInt(rpt, 0) < time) {
            return false;
        }
        // duration and playedMillis are both milliseconds here; e.g. duration 300000 and
        // playedMillis 250000 give 250000 >= 240000, so nothing is saved. A duration of 0 or less
        // skips this check.
        if (duration > 0 && playedMillis >= (duration - 60 * 1000)) {
            return false;
        }
        return true;
    }

    /**
     * True only when the record names a real next episode (non-empty, not "0"), its video ctype is
     * 0 or 1, and its position is exactly 0, the value savePlayerRecord stores once playback
     * reached the end; a null record gives false.
     */
    private boolean shouldPlayNext(RC rc) {
        if (rc == null) {
            return false;
        }
        if (!StringUtils2.isEmpty(rc.nextTvId) && !rc.nextTvId.equals("0")
            && (rc.videoCtype == 0 || rc.videoCtype == 1) && rc.videoPlayTime == 0) {
            return true;
        }
        return false;
    }

    /**
     * Copies the record's stored language (extendInfo) into playData as the audio language, only
     * for a record of the same album with a positive language, when playData has no cloud audio
     * language and its current one differs; a null record does nothing. Each actual change also
     * sends an audio-language statistic for the album.
     */
    private void upDatePlayDataLanguage(RC rc, PlayData playData, String albumId, String tvId) {
        if (rc != null) {
            int lang = rc.extendInfo;
            PlayerLogger.debugArgs(
                "PLAY_SDK",
                TAG, " retrievePlayerRecord rc.extendInfo = ", rc.extendInfo, "; albumId = ", albumId,
                "; rc.albumId = ", rc.albumId, "; tvId = ", tvId, "; rc.tvId = ", rc.tvId, "; rc.nextTvid = ",
                rc.nextTvId);

            if (rc.albumId != null && lang > 0
                && TextUtils.equals(albumId, rc.albumId)) {
                if (playData.getTkCloudAudioLang() <= 0
                    && playData.getAudioLang() != rc.extendInfo) {
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, " updateAudioLang = ", String.valueOf(rc.extendInfo));
                    playData.updateAudioLang(rc.extendInfo);
                    AdStatistics.sendAudioLang(rc.albumId);
                }
            }
        }
    }

    /**
     * Same lookup as retrievePageRcWithSourceId without a source id, so it always queries
     * PlayRecordHelper.getRc.
     */
    @Deprecated
    public PlayRecordInfo retrievePageRc(boolean ignoreRc, String albumId,
                                         String tvid, int viewType, int playTime, int currentTabId, String ext,
                                         int categoryId, String ctype, boolean isAuto) {
        PlayRecordInfo playRecordInfo = new PlayRecordInfo();
        RC rc = PlayRecordHelper.getRc(currentTabId, albumId, tvid);

        // The else branch runs only when ignoreRc is false and shouldPlayNext(rc) is true, which
        // also guarantees rc is non-null there.
        if (ignoreRc || !shouldPlayNext(rc)) {
            playRecordInfo.extInfo = ext;
            playRecordInfo.albumId = albumId;
            playRecordInfo.tvId = tvid;
            playRecordInfo.categoryId = categoryId;
            playRecordInfo.ctype = ctype;
            playRecordInfo.isAuto = isAuto;
            // View type 5 resumes from the stored record: its position and ids replace the
            // caller's; a missing record keeps the caller's values.
            if (viewType == 5) {
                if (rc != null) {
                    playTime = (int) rc.videoPlayTime;
                    playRecordInfo.tvId = rc.tvId;
                    playRecordInfo.albumId = rc.albumId;
                }
            }
            playRecordInfo.playTime = playTime;
            // rcType 2 marks an explicit start position; a negative playTime leaves rcType at 0.
            if (playRecordInfo.playTime >= 0) {
                playRecordInfo.rcType = 2;
            }
        } else {
            // When the record's album id equals its tv id, the next tv id also serves as the album
            // id.
            if (StringUtils2.isEqual(rc.albumId, rc.tvId)) {
                playRecordInfo.albumId = rc.nextTvId;
            } else {
                playRecordInfo.albumId = rc.albumId;
            }
            playRecordInfo.ctype = rc.albumCtype;
            playRecordInfo.categoryId = rc.nextVideoPc;
            playRecordInfo.isAuto = false;
            // next tvid
            playRecordInfo.tvId = rc.nextTvId; // should play next
            playRecordInfo.extInfo = "";
        }
        // Positions are in seconds up to here; only positive values are scaled, so -1 and 0 stay
        // as they are, while 90 becomes 90000. The next-episode branch never sets playTime, so it
        // stays 0.
        if (playRecordInfo.playTime > 0) {
            playRecordInfo.playTime *= 1000; // to millis
        }
        return playRecordInfo;
    }

    // 播站 页面 查询下一个 播放记录
    public PlayRecordInfo retrievePageRcWithSourceId(boolean ignoreRc, String albumId,
                                                     String tvid, int viewType, int playTime, int currentTabId, String ext,
                                                     int categoryId, String ctype, boolean isAuto, String sourceId) {
        PlayRecordInfo playRecordInfo = new PlayRecordInfo();
        RC rc;
        // A non-empty sourceId narrows the lookup through getRcWithExtra; otherwise the plain
        // getRc lookup is used, and the rest mirrors retrievePageRc.
        if (!TextUtils.isEmpty(sourceId)) {
            rc = PlayRecordHelper.getRcWithExtra(currentTabId, albumId, tvid, sourceId);
        } else {
            rc = PlayRecordHelper.getRc(currentTabId, albumId, tvid);
        }

        if (ignoreRc || !shouldPlayNext(rc)) {
            playRecordInfo.extInfo = ext;
            playRecordInfo.albumId = albumId;
            playRecordInfo.tvId = tvid;
            playRecordInfo.categoryId = categoryId;
            playRecordInfo.ctype = ctype;
            playRecordInfo.isAuto = isAuto;
            // Same resume rule as the deprecated lookup: view type 5 takes position and ids from a
            // found record.
            if (viewType == 5) {
                if (rc != null) {
                    playTime = (int) rc.videoPlayTime;
                    playRecordInfo.tvId = rc.tvId;
                    playRecordInfo.albumId = rc.albumId;
                }
            }
            playRecordInfo.playTime = playTime;
            if (playRecordInfo.playTime >= 0) {
                playRecordInfo.rcType = 2;
            }
        } else {
            if (StringUtils2.isEqual(rc.albumId, rc.tvId)) {
                playRecordInfo.albumId = rc.nextTvId;
            } else {
                playRecordInfo.albumId = rc.albumId;
            }
            playRecordInfo.ctype = rc.albumCtype;
            playRecordInfo.categoryId = rc.nextVideoPc;
            playRecordInfo.isAuto = false;
            // next tvid
            playRecordInfo.tvId = rc.nextTvId; // should play next
            playRecordInfo.extInfo = "";
        }
        // Seconds to milliseconds for positive positions only, e.g. 45 becomes 45000.
        if (playRecordInfo.playTime > 0) {
            playRecordInfo.playTime *= 1000; // to millis
        }
        return playRecordInfo;
    }

    /**
     * Selects the record according to playData's RC check policy; a null playData gives null, and
     * the category id stays 0 when no statistics object is present.
     */
    @Override
    public RC retrievePlayerRecord(PlayData playData) {
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " retrievePlayerRecord playData = ", playData);
        if (playData != null) {
            int cid = 0;
            if (playData.getPlayerStatistics() != null) {
                cid = playData.getPlayerStatistics().getCategoryId();
            }
            String sourceId = playData.getSourceId();
            int rcStrategy = playData.getRCCheckPolicy();
            PlayerLogger.debugArgs("PLAY_SDK",
                TAG, " retrievePlayerRecord cid = ", cid, ", sourceId = ", sourceId,
                ", rcStrategy = ", rcStrategy);

            String albumId = playData.getAlbumId();
            String tvId = playData.getTvId();
            // Policy 3 takes the audio language from the source-aware record but returns the
            // per-episode record found by tvId alone, which may be null.
            if (rcStrategy == 3) {
                RC rcToPlay = PlayRecordHelper.getRcWithExtra(cid, albumId, playData.getTvId(), sourceId);
                upDatePlayDataLanguage(rcToPlay, playData, albumId, tvId);

                RC rcPlayerRecord = PlayRecordHelper.getEpisodeRc(tvId);
                if (rcPlayerRecord != null) {
                    PlayerLogger.debugArgs(
                        "PLAY_SDK",
                        TAG, " retrievePlayerRecord-episode rc.extendInfo = ", rcPlayerRecord.extendInfo,
                        "; albumId = ", albumId, "; rc.albumId = ", rcPlayerRecord.albumId, "; tvId = ",
                        tvId, "; rc.tvId = ", rcPlayerRecord.tvId, "; rc.nextTvid = ",
                        rcPlayerRecord.nextTvId);
                    return rcPlayerRecord;
                } else {
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, "getRc is null");
                }
                return rcPlayerRecord;
            } else if (!TextUtils.isEmpty(sourceId)) {
                RC rc = PlayRecordHelper.getRcWithExtra(cid, albumId, playData.getTvId(), sourceId);
                if (rc != null) {
                    PlayerLogger.debugArgs(
                        "PLAY_SDK",
                        TAG, " retrievePlayerRecord rc.extendInfo = ", rc.extendInfo, "; albumId = ", albumId,
                        "; rc.albumId = ", rc.albumId, "; tvId = ", tvId, "; rc.tvId = ", rc.tvId, "; rc.nextTvid = ",
                        rc.nextTvId);
                    return rc;
                } else {
                    PlayerLogger.debugArgs("PLAY_SDK",  TAG, "getRc is null");
                }
                return rc;
            } else {
                RC rc = PlayRecordHelper.getRc(cid, albumId, tvId);
                upDatePlayDataLanguage(rc, playData, albumId, tvId);

                // Policy 0 accepts the record only when it is for the requested non-empty tvId;
                // policy 1 may redirect it to the next episode; policy 2 discards it; any other
                // value returns it unchanged. The language update above runs in every case.
                if (rcStrategy == 0) {
                    if (!TextUtils.isEmpty(tvId) && rc != null && tvId.equals(rc.tvId)) {
                        return rc;
                    }
                    return null;
                } else if (rcStrategy == 1) {
                    if (shouldPlayNext(rc)) {
                        PlayerLogger.errorArgs("PLAY_SDK",  TAG, " should Play Next! update albumId, tvid and _pc. nextTvid:" + rc.nextTvId);
                        // The record object itself is rewritten, so the caller receives the next
                        // episode's ids and pc rather than the stored ones.
                        if (StringUtils2.isEqual(rc.albumId, rc.tvId)) {
                            rc.albumId = rc.nextTvId;
                        }
                        rc.tvId = rc.nextTvId;
                        rc.albumPc = rc.nextVideoPc;
                    }
                } else if (rcStrategy == 2) {
                    return null;
                }
                return rc;
            }
        }
        return null;
    }

    /**
     * Builds an RC from the player info and hands it to PlayRecordHelper; a null playerInfo, album
     * info or video info stops the save with only a warning.
     */
    @Override
    public void savePlayerRecord(boolean isLocal, String pc, PlayerInfo playerInfo,
                                 long playedMillis,
                                 QYVideoInfo qyVideoInfo, String nextTvId, int langInfo, String stype,
                                 int uvt, boolean isLiveFlag) {
        if (playerInfo == null) {
            PlayerLogger.warnArgs("PLAY_SDK", TAG, "couldn't save player record, because playerInfo=null.");
            return;
        }

        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();

        if (albumInfo == null || videoInfo == null) {
            PlayerLogger.warnArgs("PLAY_SDK", TAG, "couldn't save player record, because albumInfo=null or videoInfo=null.");
            return;
        }

        RC rc = new RC();
        int ctype = PlayerInfoUtils.getCtype(playerInfo);

        // The live view-history type needs both the caller's flag and ctype 3; the same pair gates
        // the live log below.
        boolean isLiveCtype = (ctype == 3);
        if (isLiveFlag && isLiveCtype) {
            rc.viewHistoryType = VIEW_HISTORY_TYPE_LIVE;
        }
        rc.syncEnabled = true;
        rc.feedId = playerInfo.getFeedId();
        rc.pc = pc;
        // addTime is stored in seconds since the epoch.
        rc.addTime = System.currentTimeMillis() / 1000;
        rc.albumId = albumInfo.getId();
        rc.channelId = albumInfo.getCid();
        // Albums flagged by isBlk store the source text and short title as the name instead of the
        // title.
        if (albumInfo.isBlk()) {
            rc.albumName = albumInfo.getSourceText();
            rc.shortTitle = albumInfo.getShortTitle();
        } else {
            rc.albumName = albumInfo.getTitle();
        }
        rc.ext = stype;
        rc.image = albumInfo.getImg();
        rc.score = albumInfo.getScore();
        rc.tvfcs = albumInfo.getTvfcs();
        rc.isSolo = albumInfo.isSolo() ? 1 : 0;
        rc.albumPc = albumInfo.getPc();
        rc.albumTPc = albumInfo.getTPc();

        rc.tvId = videoInfo.getId();
        rc.videoName = videoInfo.getTitle();
        // An unparsable duration becomes 0, which disables the duration-based end checks below.
        rc.videoDuration = StringUtils2.toLong(videoInfo.getDuration(), 0L);
        // An order of 0 or less leaves videoOrder unset.
        if (videoInfo.getOrder() >= 1) {
            rc.videoOrder = StringUtils2.toStr(videoInfo.getOrder(), "");
        }
        rc.videoCtype = videoInfo.getVideoCtype();
        rc.sourceId = videoInfo.getSourceId();
        rc.playMode = videoInfo.getPlayMode();
        rc.episodeType = videoInfo.getEpisodeType();
        rc.episodeTypeV2 = videoInfo.getEpisodeTypeV2();
        rc.contentType = videoInfo.getContentType();
        // The terminal id depends on whether the running package is the HD build, checked with the
        // global player context.
        if (ApkInfoUtil.isQiyiHdPackage(PlayerGlobalStatus.playerGlobalContext)) {
            rc.terminalId = platform.PlatformType.HD.value;
        } else {
            rc.terminalId = platform.PlatformType.PHONE.value;
        }
        rc.playAddress = (playerInfo.getExtraInfo() != null)
                ? playerInfo.getExtraInfo().getPlayAddress() : "";

        // Converts to whole seconds with a floor of 1, so a stored 0 can only come from the end
        // checks below; e.g. 65400 ms gives 65 and 800 ms gives 1.
        rc.videoPlayTime = (playedMillis > 1000) ? (playedMillis / 1000) : 1;
        rc.plistId = albumInfo.getPlistId();
        if (qyVideoInfo != null) {
            // Dimension types above 1 mark the record as 3D and panorama types above 1 are stored
            // as 2; without qyVideoInfo both keep RC's defaults.
            rc.is3D = qyVideoInfo.getDimensionType() > 1 ? 1 : 0;
            rc.panoramaType = qyVideoInfo.getPanoramaType() > 1 ? 2 : 0;
        }
        if (videoInfo.getInteractVideoInfo() != null) {
            rc.interactionType = videoInfo.getInteractVideoInfo().getInteraction_type() + "";
            rc.interactionScriptUrl = videoInfo.getInteractVideoInfo().getInteraction_script_url();
            rc.interactionEnabled = videoInfo.getInteractVideoInfo().isIs_enabled_interaction();
        }

        // Show type 2 for videoCtype 1 with a real source id (non-empty, not "0"), 1 for channels
        // 9 and 11, otherwise 0; the source case wins when both apply.
        if (rc.videoCtype == 1
            && !StringUtils2.isEmpty(rc.sourceId) && !rc.sourceId.equals("0")) {
            rc.historyShowType = 2;
        } else if (rc.channelId == 9 || rc.channelId == 11) {
            rc.historyShowType = 1;
        } else {
            rc.historyShowType = 0;
        }

        rc.uvt = uvt;

        // Worked cases: endTime 1200 and position 1196 give 1196 >= 1195, stored as 0; duration
        // 600 and position 599 hit the second check; with no endTime, position 597 misses it (598
        // < 600) but hits the third (602 >= 600). A non-empty endTime other than "-1" that parses
        // to 0 or less skips the third check.
        String endTime = videoInfo.getEndTime();
        int endTime2 = StringUtils2.toInt(endTime, 0);
        // near the end of the video the saved position is reset to 0
        if (endTime2 > 0 && rc.videoPlayTime >= endTime2 - DEFAULT_END_TIME) {
            rc.videoPlayTime = 0;
        } else if (rc.videoDuration > 0 && rc.videoPlayTime + 1 >= rc.videoDuration) {
            rc.videoPlayTime = 0;
        } else if (TextUtils.isEmpty(endTime) || endTime.equals("-1")) {
            // no usable endTime: treat the last 5 seconds as the end
            if (rc.videoDuration != 0 && rc.videoPlayTime + DEFAULT_END_TIME >= rc.videoDuration) {
                rc.videoPlayTime = 0;
            }
        }

        // nextTvId is stored as given; shouldPlayNext later reads it together with the 0 position.
        rc.nextTvId = nextTvId; // nexttvid
        rc.albumCtype = albumInfo.getCtype() + "";
        // Channel 3 uses the album title as source name; otherwise videoCtype 1 records the source
        // text and year, and other content leaves both unset.
        if (rc.channelId == 3) {
            rc.sourceName = albumInfo.getTitle();
        } else if (rc.videoCtype == 1) {
            rc.sourceName = albumInfo.getSourceText();
            rc.year = albumInfo.getCnYear(); //cnYear
        }

        if (extraInfo != null) {
            rc.businessType = extraInfo.getBusinessType();
        }

        // A language of 0 or less leaves extendInfo at RC's default, and upDatePlayDataLanguage
        // only acts on a positive value.
        if (langInfo > 0) {
            rc.extendInfo = langInfo;
        }

        if (isLiveFlag && isLiveCtype) {
            PlayerLogger.debugArgs("PLAY_SDK",
                TAG, " save live record viewHistoryType = ", rc.viewHistoryType, " _image = ", rc.image,
                " videoName = ",
                rc.videoName, " tvId = ", rc.tvId, " ext = ", rc.ext);
        }

        PlayerLogger.debugArgs(
            "PLAY_SDK",
            TAG, " saved rc.videoPlayTime  = ", rc.videoPlayTime, " rc.tvId = ", rc.tvId, " rc.albumId = ",
            rc.albumId,
            " rc.extendInfo = ", rc.extendInfo, " rc.uvt = ", rc.uvt, " ");
        // isLocal picks saveRCLocal instead of saveRC; both receive the global player context.
        if (isLocal) {
            PlayRecordHelper.saveRCLocal(rc, PlayerGlobalStatus.playerGlobalContext);
        } else {
            PlayRecordHelper.saveRC(rc, PlayerGlobalStatus.playerGlobalContext);
        }
    }

    /**
     * Shorthand for a non-local, non-live save with uvt 0.
     */
    @Override
    public void savePlayerRecord(String pc, PlayerInfo playerInfo, long playedMillis,
                                 QYVideoInfo qyVideoInfo, String nextTvId, int langInfo, String stype) {
        savePlayerRecord(false, pc, playerInfo, playedMillis,
            qyVideoInfo, nextTvId, langInfo, stype, 0, false);
    }

    /**
     * Delegates with ignoreRpt false, so every played-time check applies.
     */
    @Override
    public boolean isSaveRC(PlayerInfo playerInfo, long playedMillis, String rpt, int duration,
                            QYPlayerRecordConfig recordConfig, final int showType, boolean isHangup) {
        return isSaveRC(playerInfo, playedMillis, rpt, duration, recordConfig, showType, isHangup, false);
    }

    /**
     * recordConfig is read before any check, so it must be non-null. Checks run in order and the
     * first failing one returns false.
     */
    @Override
    public boolean isSaveRC(PlayerInfo playerInfo, long playedMillis, String rpt, int duration,
                            QYPlayerRecordConfig recordConfig, final int showType, boolean isHangup,
                            boolean ignoreRpt) {
        int ctype = PlayerInfoUtils.getCtype(playerInfo);

        // When the live switch is on, the rpt threshold, last-minute and auto-play checks below
        // are all skipped whatever the ctype; when it is off, ctype 3 content is refused outright.
        boolean isLiveSaveSwitch = recordConfig.isSaveLivePlayRecord();
        if (ctype == 3) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " isSaveRC, ctype-live saveLivePlayRecord = ", isLiveSaveSwitch);
            if (!isLiveSaveSwitch) {
                return false;
            }
        }

        if (isHangup) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " isSaveRC, isHangup");
            return false;
        }

        boolean isSaveRc = PlayerInfoUtils.isSaveRc(playerInfo);
        if (!isSaveRc) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " isSaveRC, playerInfo");
            return false;
        }

        if (!recordConfig.isSavePlayerRecord()) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " isSaveRC, isSavePlayerRecord");
            return false;
        }

        int time = getPlayTimeForSaveRC(playerInfo);
        int rpt2 = StringUtils2.toInt(rpt, 0);
        // rpt is parsed as an int, 0 when unparsable, and compared with the millisecond threshold;
        // ignoreRpt or a 0 threshold bypasses this check.
        if (time > 0 && !isLiveSaveSwitch && rpt2 < time && !ignoreRpt) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " isSaveRC, rpt < time && !ignoreRpt", "time = " + time, "rpt = " + rpt2);
            return false;
        }

        // Refuses positions in the final 60000 ms of a positive duration; e.g. duration 120000 and
        // playedMillis 60000 give 60000 >= 60000, so false.
        if (duration > 0 && !isLiveSaveSwitch
            && playedMillis >= (duration - 60 * 1000)) {
            return false;
        }

        // For showType 1, an rpt under 3000 is refused, which also covers the case where
        // getPlayTimeForSaveRC returned 0.
        if (!isLiveSaveSwitch && !ignoreRpt && rpt2 < 3000 && (showType == 1)) {
            PlayerLogger.debugArgs(
                "PLAY_SDK_HISTORY_RC",
                TAG, " isSaveRC, do not save rc because auto play time < 3000");
            return false;
        }

        return true;
    }

    /**
     * Result of the page lookups: ids and context to play, with playTime in milliseconds after the
     * final scaling. Defaults are an empty ctype, category -1, auto play on and rcType 0; the
     * next-episode branch keeps the defaults for playTime and rcType.
     */
    public static class PlayRecordInfo {
        public String albumId;
        public String tvId;
        public String ctype = "";
        public int playTime;
        public String extInfo;
        public int categoryId = -1;
        public boolean isAuto = true;
        public int rcType = 0;
    }
}
