package playerres;

import com.velreren.video.speaker.R;

/** Texts of the player's mask, tennis and VIP buy layers. */
public final class ErrorStrings {
    public static int maskLayerTips = R.string.mask_layer_tips;
    public static int tennisBuyHint = R.string.tennis_buy_hint;
    public static int tennisLoginHint = R.string.tennis_login_hint;
    public static int tennisInfoTitle = R.string.tennis_info_title;
    public static int buy_video_tip = R.string.buy_video_tip;
    public static int buy_video_discount_price = R.string.buy_video_discount_price;
    public static int buy_video_price = R.string.buy_video_price;
    public static int use_coupon = R.string.use_coupon;
    public static int left_coupon_count = R.string.left_coupon_count;
    public static int undrawn_coupon_count = R.string.undrawn_coupon_count;
    public static int draw_coupon = R.string.draw_coupon;
    public static int no_coupon_tip = R.string.no_coupon_tip;
    public static int vip_button_text = R.string.vip_button_text;
    public static int no_vod_coupon = R.string.no_vod_coupon;
    public static int vod_coupon_count = R.string.vod_coupon_count;
    public static int open_vip = R.string.open_vip;
    public static int vip_login_tip = R.string.vip_login_tip;
    public static int vip_layer_tip = R.string.vip_layer_tip;
    public static int vip_layer_overlay_tip = R.string.vip_layer_overlay_tip;

    private ErrorStrings() {
    }
}
