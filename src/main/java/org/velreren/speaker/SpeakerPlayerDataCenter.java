/*
 * Lazily created singleton that records what is playing: the player info, the play request and a
 * playing flag, all set from outside. Id getters prefer the player info, fall back to the play
 * request, and finally return "". release() clears all three fields together.
 */
package org.velreren.speaker;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.teldetix.video.mode.PlayData;

/**
 * 获取当前的播放video信息
 */
public class SpeakerPlayerDataCenter {

    /**
     * volatile pairs with the double-checked lock in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile SpeakerPlayerDataCenter instance;
    private PlayerInfo playerInfo;
    private PlayData playData;
    private boolean isPlaying;


    private SpeakerPlayerDataCenter() {
    }

    public static SpeakerPlayerDataCenter getInstance() {
        if (instance == null) {
            synchronized (SpeakerPlayerDataCenter.class) {
                if (instance == null) {
                    instance = new SpeakerPlayerDataCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前播放视频的A
     *
     * @return 返回视频的A
     */
    public PlayerAlbumInfo getCurrentPlayVideoAObj() {
        return playerInfo != null ? playerInfo.getAlbumInfo() : null;
    }

    /**
     * 返回视频的A
     *
     * @return 返回视频的A ID
     */
    public String getCurrentPlayVideoAlbumId() {
        // Album id comes from player info first, then from the play request, and is "" when
        // neither is set.
        return getCurrentPlayVideoAObj() != null ? getCurrentPlayVideoAObj().getId() : (playData != null ? playData.getAlbumId() : "");
    }

    /**
     * 返回视频附加信息
     *
     * @return 返回视频附加信息
     */
    public PlayerExtraInfo getCurrentPlayVideoExtraObj() {
        return playerInfo != null ? playerInfo.getExtraInfo() : null;
    }

    /**
     * 获取当前播放视频的T
     *
     * @return 返回当前播放视频的T
     */
    public PlayerVideoInfo getCurrentPlayVideoTObj() {
        return playerInfo != null ? playerInfo.getVideoInfo() : null;
    }

    /**
     * 返回视频的T
     *
     * @return 返回视频的T ID
     */
    public String getCurrentPlayVideoTvId() {
        // Same order as the album id: player info, then the play request, then "".
        return getCurrentPlayVideoTObj() != null ? getCurrentPlayVideoTObj().getId() : (playData != null ? playData.getTvId() : "");
    }

    public String getPlayAddr() {
        PlayerExtraInfo info = getCurrentPlayVideoExtraObj();
        // Returns null rather than "" when no extra info is present.
        return info != null ? info.getPlayAddress() : null;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /**
     * 返回视频的A 专辑ID
     *
     * @return 返回视频的A 专辑ID
     */
    public String getPlistId() {
        // Playlist id follows the same order: album info, then the play request, then "".
        PlayerAlbumInfo info = getCurrentPlayVideoAObj();
        if (info != null) {
            return info.getPlistId();
        }
        return playData != null ? playData.getPlist_id() : "";
    }

    public String getUrlExtend() {
        if (playData == null) {
            return "";
        }
        return playData.getUrlExtend();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * After this, the id getters return "" and isPlaying is false until new data is set.
     */
    public void release() {
        isPlaying = false;
        playData = null;
        playerInfo = null;
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
