// Stand-in for the ad engine's playback scenes; the codes only tell them apart.
package com.norvabex.cupid.constant;

public enum CupidPlaybackScene {
    PLAYBACK_SCENE_NORMAL(0);

    private final int value;

    CupidPlaybackScene(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
