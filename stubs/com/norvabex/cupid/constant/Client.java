// Stand-in for the ad engine's client ids (which app asks for ads); the codes only tell them apart.
package com.norvabex.cupid.constant;

public enum Client {
    CLIENT_A71(1),
    CLIENT_A71_CARTOON(2),
    CLIENT_PPS(3);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
