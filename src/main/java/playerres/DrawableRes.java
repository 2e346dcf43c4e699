package playerres;

import com.velreren.video.speaker.R;

/** Backgrounds and icons of the player's mask, tip and VIP layers. */
public final class DrawableRes {
    public static int maskLayerBackground = R.drawable.mask_layer_background;
    public static int app_download_tip_bg = R.drawable.app_download_tip_bg;
    public static int coupon_button_icon = R.drawable.coupon_button_icon;
    public static int vip_button_icon = R.drawable.vip_button_icon;

    private DrawableRes() {
    }
}
