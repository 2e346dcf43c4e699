/*
 * Serializable snapshot of what a player is showing: video and album ids, title, cast and
 * directors, position and length, source and play state, episode, launch type, user and stall
 * time.
 */
package com.baidu.duershow.zentafen.model;

import android.text.TextUtils;

import com.baidu.duershow.zentafen.model.entity.UserEntity;

import java.io.Serializable;
import java.util.List;

public class ZentaFenPlayerInfo implements Serializable {
    public long duration;
    public long currentPosition;
    public String albumId;
    public List<String> casts;
    public String videoId;
    public String videoName;
    public List<String> directors;
    public int sourceType;//播放类型
    public int status;//播放状态

    public int currentEpisode;//播放第几集
    public String launchType;//启动类型
    public UserEntity userEntity;
    public long stutterDurationInMilliseconds;//播放卡顿时长

    /**
     * Returns true only when both videoId and albumId are non-null and non-empty;
     * TextUtils.isEmpty treats null and "" alike, so a record with only one id counts as
     * unavailable.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(albumId);
    }

    @Override
    public String toString() {
        // Prints ids, episode, timing, credits, name, sourceType and status; launchType,
        // userEntity and stutterDurationInMilliseconds are not included in the text.
        return "ZentaFenPlayerInfo{" +
                "albumId='" + albumId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", currentEpisode=" + currentEpisode +
                ", duration=" + duration +
                ", currentPosition=" + currentPosition +
                ", casts=" + casts +
                ", videoName='" + videoName + '\'' +
                ", directors=" + directors +
                ", sourceType=" + sourceType +
                ", status=" + status +
                '}';
    }
}
