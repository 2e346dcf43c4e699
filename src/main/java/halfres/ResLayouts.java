package halfres;

import com.velreren.video.speaker.R;

/** The layout resources that these screens use, by name. */
public final class ResLayouts {
    public static final int fragment_half_web = R.layout.fragment_half_web;
    public static final int fragment_vip_market_web = R.layout.fragment_vip_market_web;

    private ResLayouts() {
    }
}
