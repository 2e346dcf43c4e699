package org.teldetix.video.constants;

/**
 * Values of the player's statistics.
 */
public final class LongyuanPingbackConstants {
    /** Page: the player in full screen. */
    public static final String VALUE_RPAGE_FULL_PLAY = "full_ply";
    /** Page: the player in the half-screen (portrait) page. */
    public static final String VALUE_RPAGE_HALF_PLAY = "half_ply";

    private LongyuanPingbackConstants() {
    }
}
