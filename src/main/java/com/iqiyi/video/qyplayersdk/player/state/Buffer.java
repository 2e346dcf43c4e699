package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering started (isBuffering true) or ended, for one kind of video.
 */
public class Buffer extends BaseState {
    private final int videoType;
    private final boolean buffering;

    /** videoType: 1 pre-roll ad, 2 mid-roll ad, 3 the video, 4 post-roll ad. */
    public Buffer(int videoType, boolean buffering) {
        this.videoType = videoType;
        this.buffering = buffering;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public int getStateType() {
        return BUFFER;
    }
}
