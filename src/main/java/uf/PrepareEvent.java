package uf;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import events.PlayerEvent;
import playback.duration.PlayerContext;

/** The player prepared the video (type 700): video type, fit mode, play session (ve), duration. */
public class PrepareEvent extends PlayerEvent {
    public static final int TYPE = 700;

    private final int videoType;
    private final PlayerInfo playerInfo;
    private final int fitMode;
    private final String ve;
    private final long duration;
    private final PlayerContext playerContext;

    public PrepareEvent(int videoType, PlayerInfo playerInfo, int fitMode, String ve, long duration,
                        PlayerContext playerContext) {
        super(TYPE);
        this.videoType = videoType;
        this.playerInfo = playerInfo;
        this.fitMode = fitMode;
        this.ve = ve;
        this.duration = duration;
        this.playerContext = playerContext;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public int getBitrate() {
        return videoType;
    }

    public int getPreviewTime() {
        return fitMode;
    }

    public String getCachedDuration() {
        return ve;
    }

    public long getCurrentTime() {
        return duration;
    }

    public PlayerContext getPlayerContext() {
        return playerContext;
    }
}
