package pingback;

import org.teldetix.video.constants.LongyuanPingbackConstants;

/**
 * The player's rpage values as the coupon and ad pingbacks send them: the full-screen player
 * (landscape) and the half-screen one.
 */
public final class RpageValues {
    public static final String PRIMARY = LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY;
    public static final String SECONDARY = LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY;

    private RpageValues() {
    }
}
