package org.velreren.video.module.player.model;

/** An ad's state changed: ad type and ad state, e.g. 101 started, 102 ended. */
public class AdStateChangedEvent extends PlayerEvent {
    private final int mAdType;
    private final int mAdState;

    public AdStateChangedEvent(int adType, int adState) {
        super(TYPE_AD_STATE_CHANGED);
        mAdType = adType;
        mAdState = adState;
    }

    public int getAdType() {
        return mAdType;
    }

    public int getAdState() {
        return mAdState;
    }
}
