package playerres;

import com.velreren.video.speaker.R;

/** Layout ids of the player's mask, tip and VIP layers. */
public final class LayoutIds {
    public static int coverMaskLandscape = R.layout.cover_mask_landscape;
    public static int coverMask = R.layout.cover_mask;
    public static int maskLayerLandscape = R.layout.mask_layer_landscape;
    public static int maskLayer = R.layout.mask_layer;
    public static int childJinkanAltLayout = R.layout.child_jinkan_alt_layout;
    public static int childJinkanLayout = R.layout.child_jinkan_layout;
    public static int app_download_tip_layer = R.layout.app_download_tip_layer;
    public static int player_buy_vip_layer = R.layout.player_buy_vip_layer;
    public static int player_common_vip_layer = R.layout.player_common_vip_layer;

    private LayoutIds() {
    }
}
