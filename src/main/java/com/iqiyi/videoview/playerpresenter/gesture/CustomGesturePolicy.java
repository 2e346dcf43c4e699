package com.iqiyi.videoview.playerpresenter.gesture;

/** Which screen slips the player keeps for itself when a custom gesture listener is set. */
public class CustomGesturePolicy {

    private final boolean keepHorizontal;
    private final boolean keepVertical;

    public CustomGesturePolicy(boolean keepHorizontal, boolean keepVertical) {
        this.keepHorizontal = keepHorizontal;
        this.keepVertical = keepVertical;
    }

    public boolean isKeepHorizontal() {
        return keepHorizontal;
    }

    public boolean isKeepVertical() {
        return keepVertical;
    }
}
