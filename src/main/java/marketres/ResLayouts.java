package marketres;

import com.velreren.video.speaker.R;

/** The layout of the half-screen vip market page. */
public final class ResLayouts {
    public static final int fragmentVipMarket = R.layout.fragment_vip_market;

    private ResLayouts() {
    }
}
