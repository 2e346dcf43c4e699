// Stand-in for the ad engine's ad events: the events the app reports, each with its code.
package com.norvabex.cupid.constant;

public enum AdEvent {
    AD_EVENT_START(0),
    AD_EVENT_COMPLETE(1),
    AD_EVENT_CLICK(2),
    AD_EVENT_SKIP(3),
    AD_EVENT_SKIPBTN_CLICK(4),
    AD_EVENT_DEEPLINK(5),
    AD_EVENT_UPDATE_INFO(6),
    AD_EVENT_AUDIO_PLAY_START(7),
    AD_EVENT_AUDIO_PLAY_COMPLETE(8),
    AD_EVENT_ADD_OVERLAY_SHOW(9),
    AD_EVENT_ADD_OVERLAY_CLOSE(10);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
