package com.norvabex.cupid.constant;

/** Where an ad-started playback comes from; the value is the play-source code handed to the player. */
public enum CupidPlaySource {
    PLAY_SOURCE_NATIVE_VIDEO(1);

    private final int value;

    CupidPlaySource(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
