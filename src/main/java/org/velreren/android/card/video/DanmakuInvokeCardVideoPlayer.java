/*
 * Adapts a QYVideoPlayerSimple to IDanmakuInvokePlayer so danmaku code can query a card's inline
 * player. Playback calls go straight to the wrapped player. Id and category queries read the
 * player's nullable PlayerInfo through two private helpers, and fall back to an empty string or
 * zero when no info is loaded. getDanmakuStrategy turns three video-info flags into a level from
 * -1 to 3. The event posting, tracking lookups and several feature flags have no effect or return
 * fixed false or null values.
 */
package org.velreren.android.card.video;

import com.iqiyi.danmaku.IDanmakuInvokePlayer;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.utils.StringUtils;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.player.model.PlayerEvent;

public class DanmakuInvokeCardVideoPlayer implements IDanmakuInvokePlayer {
    /**
     * Wrapped player, set once by the constructor. isPlaying, getCurrentPosition, getDuration and
     * updateVVIfUserOpenDanmaku call it without a null check, while the info helpers do check it.
     */
    private QYVideoPlayerSimple mVideoPlayer;

    public DanmakuInvokeCardVideoPlayer(QYVideoPlayerSimple videoPlayerSimple) {
        this.mVideoPlayer = videoPlayerSimple;
    }

    @Override
    public boolean isPlaying() {
        return this.mVideoPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return this.mVideoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.mVideoPlayer.getDuration();
    }

    @Override
    public String getCompatibleAlbumId() {
        // Unlike getAlbumId, this reads only the album info and never consults the source id.
        PlayerAlbumInfo albumInfo = getPlayerAlbumInfo();
        if (albumInfo == null) {
            return "";
        }
        return albumInfo.getId();
    }

    private PlayerVideoInfo getPlayerVideoInfo() {
        PlayerVideoInfo videoInfo = null;
        // Yields null when the player or its info is missing; each public caller maps that null to
        // its own default.
        if (!(this.mVideoPlayer == null || this.mVideoPlayer.getNullablePlayerInfo() == null)) {
            PlayerInfo info = this.mVideoPlayer.getNullablePlayerInfo();
            if (info != null) {
                videoInfo = info.getVideoInfo();
            }
        }
        return videoInfo;
    }

    private PlayerAlbumInfo getPlayerAlbumInfo() {
        PlayerAlbumInfo albumInfo = null;
        if (!(this.mVideoPlayer == null || this.mVideoPlayer.getNullablePlayerInfo() == null)) {
            PlayerInfo info = this.mVideoPlayer.getNullablePlayerInfo();
            if (info != null) {
                albumInfo = info.getAlbumInfo();
            }
        }
        return albumInfo;
    }

    /**
     * Hands the possibly null info to PlayerInfoUtils; only a missing player is turned into an
     * empty string here.
     */
    private String getPlayerVideoInfoSourceId() {
        if (this.mVideoPlayer != null) {
            return PlayerInfoUtils.getPlayerVideoInfoSourceId(this.mVideoPlayer.getNullablePlayerInfo());
        }
        return "";
    }

    @Override
    public String getAlbumId() {
        // A non-empty source id takes priority over the album id, so a source id "s1" is returned
        // even when the album info holds "a1". The helper is called again to produce the returned
        // value.
        if (!StringUtils.isEmpty(getPlayerVideoInfoSourceId())) {
            return getPlayerVideoInfoSourceId();
        }
        PlayerAlbumInfo albumInfo = getPlayerAlbumInfo();
        if (albumInfo == null) {
            return "";
        }
        return albumInfo.getId();
    }

    @Override
    public String getTvId() {
        PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        if (videoInfo == null) {
            return "";
        }
        return videoInfo.getId();
    }

    @Override
    public void updateVVIfUserOpenDanmaku(boolean isActionOpenDanmaku) {
        if (isActionOpenDanmaku) {
            // Statistics change only when the user action opened danmaku; closing it records
            // nothing.
            this.mVideoPlayer.updateStatistics(57, 1);
        }
    }

    @Override
    public int getCid() {
        PlayerAlbumInfo albumInfo = getPlayerAlbumInfo();
        if (albumInfo == null) {
            // Zero is the fallback for missing album info, both here and in getCtype.
            return 0;
        }
        return albumInfo.getCid();
    }

    @Override
    public int getCtype() {
        PlayerAlbumInfo albumInfo = getPlayerAlbumInfo();
        if (albumInfo == null) {
            return 0;
        }
        return albumInfo.getCtype();
    }

    @Override
    public boolean isDownLoadVideo() {
        if (this.mVideoPlayer != null) {
            return PlayerInfoUtils.isDownLoadVideo(this.mVideoPlayer.getNullablePlayerInfo());
        }
        return false;
    }

    @Override
    public boolean isLocalVideo() {
        return false;
    }

    @Override
    public boolean isEnableFakeWrite() {
        return false;
    }

    @Override
    public boolean isHasRoleDanmaku() {
        return false;
    }

    @Override
    public boolean isShowingSleepDialog() {
        return false;
    }

    @Override
    public void postEvent(BundleEvent event) {

    }

    @Override
    public void postEvent(DanmakuEvent event) {

    }

    @Override
    public void postEvent(PlayerEvent event) {

    }

    @Override
    public int getDanmakuStrategy() {
        // Levels are -1 for no info or content hidden, 1 for content shown without sending, 2 for
        // sending allowed with isSupportDanmakuFake false, and 3 when all three flags are true.
        // For example, content on, send on and fake off gives 2.
        if (this.mVideoPlayer != null && this.mVideoPlayer.getNullablePlayerInfo() != null) {
            PlayerVideoInfo videoInfo = this.mVideoPlayer.getNullablePlayerInfo().getVideoInfo();
            if (videoInfo == null) {
                return -1;
            }
            if (!videoInfo.isShowDanmakuContent()) {
                return -1;
            }
            if (videoInfo.isShowDanmakuContent() && !videoInfo.isShowDanmakuSend()) {
                return 1;
            }
            if (videoInfo.isShowDanmakuContent() && videoInfo.isShowDanmakuSend() && !videoInfo.isSupportDanmakuFake()) {
                return 2;
            }
            if (videoInfo.isShowDanmakuContent() && videoInfo.isShowDanmakuSend() && videoInfo.isSupportDanmakuFake()) {
                return 3;
            }
        }
        // Reached when the player or its info is null.
        return -1;
    }

    @Override
    public String getRseat(int pageType) {
        // The switch has no cases, so every page type returns null, as do getRpage and getBlock.
        switch (pageType) {
        }
        return null;
    }

    @Override
    public String getRpage(int pageType) {
        switch (pageType) {
        }
        return null;
    }

    @Override
    public String getBlock(int pageType) {
        switch (pageType) {
        }
        return null;
    }
}
