// Stand-in for the ad engine's client device types; the codes only tell them apart.
package com.norvabex.cupid.constant;

public enum CupidClientType {
    CLIENT_TYPE_GPHONE(1),
    CLIENT_TYPE_GPAD(2),
    CLIENT_TYPE_SMARTSPEAKER(3);

    private final int value;

    CupidClientType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
