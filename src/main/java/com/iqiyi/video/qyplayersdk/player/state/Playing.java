package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Playing.
 */
public class Playing extends BaseState {
    private final int videoType;

    /** videoType: 1 pre-roll ad, 2 mid-roll ad, 3 the video, 4 post-roll ad. */
    public Playing(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public int getStateType() {
        return PLAYING;
    }
}
