/*
 * Builds QYPlayerInfo snapshots of what the speaker app is currently showing and playing.
 * getCommonPlayerInfo classifies the foreground activity into a page code and, on a player page,
 * fills in album, episode, status, position, duration, speed, size and bit-rate data.
 * getDetailPlayerInfo adds poster, score, album title and tags from SpeakerPlayerDataCenter. The
 * status, position, duration, rate and rate-list helpers each branch on
 * DlanDataManager.isPushing(): while pushing they read DlanPlayDataCenter, otherwise the player
 * activity's QYVideoView. Exceptions are caught and turned into sentinel values.
 */
package com.velreren.video.pad.service.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.VideoDataHelper;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.velreren.plugin.qimo.DebugLog;
import com.velreren.video.pad.service.QYPlayerInfo;
import com.velreren.video.speaker.SpeakerApplication;
import com.velreren.video.speaker.activitiy.MainActivity;

import landario.DlanDataManager;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.activity.PlayerActivity;
import org.velreren.speaker.activity.RadioStationActivity;
import org.velreren.speaker.util.CodeRateUtils;

public class QYPlayerInfoUtils {

    public static QYPlayerInfo getCommonPlayerInfo(Context context) {
        BasePlayerActivity activity = null;
        Activity currentActivity = SpeakerApplication.getInstance().getCurrentActivity();
        QYPlayerInfo playerInfo = new QYPlayerInfo();

        // Page codes are 0 for main, 1 for player, 2 for radio station and 3 for anything else,
        // including a null activity, since instanceof is false for null. Only pages 1 and 2 go on
        // to collect playback data.
        if (currentActivity instanceof MainActivity) {
            playerInfo.page = 0;
            return playerInfo;
        } else if (currentActivity instanceof PlayerActivity) {
            playerInfo.page = 1;
        } else if (currentActivity instanceof RadioStationActivity) {
            playerInfo.page = 2;
        } else {
            playerInfo.page = 3;
            return playerInfo;
        }

        // Only the player and radio-station branches reach this point, and the cast treats both as
        // BasePlayerActivity.
        activity = (BasePlayerActivity) currentActivity;
        if (activity == null) {
            return playerInfo;
        }

        QYVideoView videoView = activity.getQYVideoView();

        // Each missing piece returns the info as filled so far, which may hold only its page code.
        if (videoView == null) {
            return playerInfo;
        }
        PlayerInfo info = videoView.getNullablePlayerInfo();
        if (info == null) {
            return playerInfo;
        }
        PlayerAlbumInfo albumInfo = info.getAlbumInfo();
        if (albumInfo != null) {
            playerInfo.album_id = albumInfo.getId();
            // solo is 0 when the album has more than one episode. For one or no episodes it takes
            // isSolo() from the current episode-card manager, or -1 if there is no manager. For
            // example, getTotalTvs() of 12 gives 0, and 1 with no manager gives -1.
            playerInfo.solo = albumInfo.getTotalTvs() <= 1
                    ? VideoDataHelper.getCurrentEpisodeCardDataMgr() != null
                    ? VideoDataHelper.getCurrentEpisodeCardDataMgr().isSolo()
                    : -1
                    : 0;
        }
        PlayerVideoInfo videoInfo = info.getVideoInfo();
        if (videoInfo != null) {
            playerInfo.tv_id = videoInfo.getId();
            playerInfo.videoName = videoInfo.getTitle();
            playerInfo.startTime = videoInfo.getStartTime();
            playerInfo.endTime = videoInfo.getEndTime();
            playerInfo.order = videoInfo.getOrder();
        }
        // Status, position and duration come from the shared helpers, so during a DLNA push they
        // describe the pushed video rather than the local view.
        playerInfo.player_status = getCurrentPlayStatus();
        DebugLog.e("QYPlayerService", "QYPlayerInfo.player_status = " + playerInfo.player_status);
        // Passing the view already found spares the helper from looking up the player activity
        // again.
        playerInfo.position = getCurrentPlayPosition(videoView);
        playerInfo.duration = getDuration(videoView);
        IVideoPlayerContract.Presenter presenter = activity.getVideoPlayerPresenter();
        if (presenter != null) {
            playerInfo.speed = presenter.getVideoSpeed();
            playerInfo.playerSize = presenter.getPlaySize();
        }
        playerInfo.stream = getCurrentRate();
        // Wrapped separately so that a failure here still returns the rest of the snapshot.
        try {
            playerInfo.stream_list = getCurrentRateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // skip is true only when the stored setting is the string "1". A missing setting
            // defaults to "-1" and so gives false.
            playerInfo.skip = "1".equals(SharedPreferencesFactory.get(context, "KEY_SETTING_SKIP", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerInfo;
    }

    /**
     * Starts from getCommonPlayerInfo and adds detail fields only for page 1 or 2, and only when
     * SpeakerPlayerDataCenter holds a PlayerInfo. Missing video or album info gives empty strings
     * for poster, score and album name. Any exception is caught, so a partly filled object can be
     * returned.
     */
    public static QYPlayerInfo getDetailPlayerInfo(Context context) {
        QYPlayerInfo detailInfo = null;
        try {
            detailInfo = QYPlayerInfoUtils.getCommonPlayerInfo(context);
            if (detailInfo != null) {
                if (detailInfo.page == 1 || detailInfo.page == 2) {
                    PlayerInfo playerInfo = SpeakerPlayerDataCenter.getInstance().getPlayerInfo();
                    if (playerInfo != null) {
                        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
                        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                        detailInfo.poster = videoInfo != null ? videoInfo.getImg() : "";
                        detailInfo.qyscore = albumInfo != null ? albumInfo.getScore() : "";
                        detailInfo.albumName = albumInfo != null ? albumInfo.getTitle() : "";
                        detailInfo.tags = albumInfo.getTag();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailInfo;
    }

    /**
     * Passing null makes the private overload look up the player activity's view itself.
     */
    public static int getCurrentPlayPosition() {
        return getCurrentPlayPosition(null);
    }

    /**
     * During a DLNA push the time comes from DlanPlayDataCenter. Otherwise it comes from the given
     * view or, if that is null, from the current player activity's view, with the long position
     * narrowed to int. -1000 is returned when no view is found or any exception is thrown.
     */
    private static int getCurrentPlayPosition(QYVideoView videoView) {
        try {
            if (DlanDataManager.isPushing()) {
                return DlanPlayDataCenter.getInstance().getCurrentPlayTime();
            } else {
                if (videoView == null) {
                    BasePlayerActivity activity = SpeakerApplication.getInstance().getPlayerActivity();
                    if (activity != null) {
                        videoView = activity.getQYVideoView();
                    }
                }
                if (videoView != null) {
                    return (int) videoView.getCurrentPosition();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1000;
    }

    /**
     * Public form of the duration lookup; passing null triggers the player-activity lookup.
     */
    public static int getDuration() {
        return getDuration(null);
    }

    /**
     * Uses the same source order and the same -1000 sentinel as getCurrentPlayPosition, but reads
     * the total length.
     */
    private static int getDuration(QYVideoView videoView) {
        try {
            if (DlanDataManager.isPushing()) {
                return DlanPlayDataCenter.getInstance().getTotalPlayTime();
            } else {
                if (videoView == null) {
                    BasePlayerActivity activity = SpeakerApplication.getInstance().getPlayerActivity();
                    if (activity != null) {
                        videoView = activity.getQYVideoView();
                    }
                }

                if (videoView != null) {
                    return (int) videoView.getDuration();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1000;
    }

    /**
     * Push state goes through convertDlanStatus and local state through convertPlayerStatus, and
     * both yield a PlayerStatus ordinal or -1. If there is no player activity, presenter or view,
     * the call chain throws a NullPointerException, which is caught and turned into -1.
     */
    private static int getCurrentPlayStatus() {
        try {
            if (DlanDataManager.isPushing()) {
                return QYPlayerStatusUtils.convertDlanStatus(DlanPlayDataCenter.getInstance().getmCurrentVideoState());
            }
            return QYPlayerStatusUtils.convertPlayerStatus(SpeakerApplication.getInstance().getPlayerActivity().getVideoPlayerPresenter().getQYVideoView().getCurrentState().getStateType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Returns the push's user-chosen rate or the local view's current bit rate, and 0 when neither
     * is available. Each link of the chain is checked, so a missing activity, view, code-rate set
     * or current rate gives 0 rather than an exception.
     */
    private static int getCurrentRate() {
        try {
            if (DlanDataManager.isPushing()) {
                return DlanPlayDataCenter.getInstance().getUserChooseRate();
            } else if (SpeakerApplication.getInstance().getPlayerActivity() != null
                    && SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView() != null
                    && SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView().getCurrentCodeRates() != null
                    && SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView().getCurrentCodeRates().getCurrentBitRate() != null) {
                return SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView().getCurrentCodeRates().getCurrentBitRate().getRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gives null, not an empty list, when there is no local view or code-rate set or on error, so
     * stream_list may end up null.
     */
    private static List<String> getCurrentRateList() {
        try {
            if (DlanDataManager.isPushing()) {
                return getPushingRateList();
            } else if (SpeakerApplication.getInstance().getPlayerActivity() != null
                    && SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView() != null
                    && SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView().getCurrentCodeRates() != null) {
                return CodeRateUtils.convertCodeRatesToStreamList(SpeakerApplication.getInstance().getPlayerActivity().getQYVideoView().getCurrentCodeRates().getAllBitRates());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When isWhichProtocal() is nonzero, each non-null DlanVideoRate adds its vd value as a
     * string, in list order; for example, vd values 4 and 8 give ["4", "8"]. Otherwise the
     * center's Qimo rate string list is returned as the getter supplies it.
     */
    private static List<String> getPushingRateList() {
        List<String> rateList = new ArrayList<>();
        if (DlanPlayDataCenter.getInstance().isWhichProtocal() != 0) {
            List<DlanPlayDataCenter.DlanVideoRate> dlanVideoRates = DlanPlayDataCenter.getInstance().getDlanVideoRates();
            for (DlanPlayDataCenter.DlanVideoRate rate : dlanVideoRates) {
                if (rate != null) {
                    rateList.add(String.valueOf(rate.vd));
                }
            }
        } else {
            rateList = DlanPlayDataCenter.getInstance().getmQimoRateStrList();
        }
        return rateList;
    }
}
