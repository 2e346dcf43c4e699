package org.velreren.speaker.shortvideo.model;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The short video a page plays: the player's info about it (album and episode), which the page
 * views read to pick their look. It is null until the player has the video's info.
 */
public class VideoModel {
    private PlayerInfo playerInfo;

    public VideoModel() {
    }

    public VideoModel(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }
}
