// Stand-in for the ad engine's page types; the codes only tell them apart.
package com.norvabex.cupid.constant;

public enum CupidPageType {
    PAGE_TYPE_PLAY(1),
    PAGE_TYPE_PLAY_HISTORY(2);

    private final int value;

    CupidPageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
