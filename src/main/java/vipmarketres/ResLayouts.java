package vipmarketres;

import com.velreren.video.speaker.R;

/** The layout resources that the VIP market screens use, by name. */
public final class ResLayouts {
    public static final int activityHalfWeb = R.layout.activity_half_web;
    public static final int activityVipMarket = R.layout.activity_vip_market;

    private ResLayouts() {
    }
}
