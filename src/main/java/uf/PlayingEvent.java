package uf;

import events.PlayerEvent;

/**
 * Playback is running: the video type and the player mode.
 */
public class PlayingEvent extends PlayerEvent {
    public static final int TYPE = 900;
    private final int videoType;
    private final int playerType;

    public PlayingEvent(int videoType, int playerType) {
        super(TYPE);
        this.videoType = videoType;
        this.playerType = playerType;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getPlayerType() {
        return playerType;
    }
}
