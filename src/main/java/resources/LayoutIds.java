package resources;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the pay and tip layers.
 */
public final class LayoutIds {
    public static int contentLandscape = R.layout.content_landscape;
    public static int contentPortrait = R.layout.content_portrait;
    public static int DIAMOND_LAYOUT = R.layout.diamond_layout;
    public static int gestureTipLayout = R.layout.gesture_tip_layout;
    public static int player_vip_tip = R.layout.player_vip_tip;
    public static int pointViewLayout = R.layout.point_view_layout;
    public static int qrCodeLayer = R.layout.qr_code_layer;
    public static int qrPayLayer = R.layout.qr_pay_layer;
}
