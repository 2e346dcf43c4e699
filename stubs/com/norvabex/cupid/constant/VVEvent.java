// Stand-in for the ad engine's play (VV) events: the events the app reports, each with its code.
package com.norvabex.cupid.constant;

public enum VVEvent {
    VV_EVENT_UNLOCK_DIALOG_SHOW(0);

    private final int value;

    VVEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
