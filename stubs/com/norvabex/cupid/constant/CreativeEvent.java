// Stand-in for the ad engine's creative events: how loading an ad's creative went, each with its code.
package com.norvabex.cupid.constant;

public enum CreativeEvent {
    CREATIVE_LOADING(0),
    CREATIVE_SUCCESS(1),
    CREATIVE_FAILURE_HTTP_ERROR(2);

    private final int value;

    CreativeEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
