package playerres;

import com.velreren.video.speaker.R;

/** View ids looked up in the player's mask, tip and VIP layers. */
public final class ViewIds {
    public static int backButton = R.id.back_button;
    public static int replayButton = R.id.replay_button;
    public static int coverImage = R.id.cover_image;
    public static int tipsText = R.id.tips_text;
    public static int childJinkanBack = R.id.child_jinkan_back;
    public static int childJinkanCancel = R.id.child_jinkan_cancel;
    public static int download_tip_poster = R.id.download_tip_poster;
    public static int download_tip_back = R.id.download_tip_back;
    public static int download_tip_title = R.id.download_tip_title;
    public static int download_tip_action = R.id.download_tip_action;
    public static int download_tip_more = R.id.download_tip_more;
    public static int coupon_info = R.id.coupon_info;
    public static int vip_login_tip = R.id.vip_login_tip;
    public static int recordWaterMark = R.id.record_water_mark;

    private ViewIds() {
    }
}
