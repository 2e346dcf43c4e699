/*
 * Seventeen literal ids followed by seventeen ids copied from R.drawable, all in public static
 * non-final ints that any code may reassign.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class DrawableIds {

    /**
     * These values are written as numbers, so they stay the same when the generated R ids change,
     * unlike the R.drawable fields further down.
     */
    public static int bg_txt_view = 2131231162;

    public static int bg_txt_view_discount = 2131231163;

    public static int corner_button_alpha_bg = 2131231289;

    public static int corner_button_bg = 2131231290;

    public static int selector_vip_status = 2131232420;

    public static int shape_bg_vip_info = 2131232421;

    public static int shape_dg_vip_info_horizontal = 2131232422;

    public static int v3_rect_nologin_btn_bg = 2131232642;

    public static int v3_vip_pay_checked = 2131232697;

    public static int v3_vip_status_outyear = 2131232700;

    public static int v3_vip_status_renew = 2131232701;

    public static int v3_vip_status_renew_checked = 2131232702;

    public static int v3_vip_status_unopen = 2131232703;

    public static int v3_vip_status_vip_checked = 2131232706;

    public static int v3_vip_status_vip_uncheck = 2131232709;

    public static int v3_vip_toast_notice_bg = 2131232716;

    public static int watch_history_vip_player_more = 2131232755;

    public static int avatarRing = R.drawable.avatar_ring;
    /**
     * defaultAvatar and default_avatar start with the same R.drawable.default_avatar id but are
     * separate fields, so reassigning one leaves the other unchanged.
     */
    public static int defaultAvatar = R.drawable.default_avatar;
    public static int default_avatar = R.drawable.default_avatar;
    public static int giftBackground = R.drawable.gift_background;
    public static int guideBubble = R.drawable.guide_bubble;
    public static int guideMask = R.drawable.guide_mask;
    /**
     * Each theme background field reads its own drawable; nothing in this class picks one theme
     * over another.
     */
    public static int themeBlueBg = R.drawable.theme_blue_bg;
    public static int themeDefaultBg = R.drawable.theme_default_bg;
    public static int themeGoldBg = R.drawable.theme_gold_bg;
    public static int themePeachBg = R.drawable.theme_peach_bg;
    public static int themePinkBg = R.drawable.theme_pink_bg;
    public static int themePurpleBg = R.drawable.theme_purple_bg;
    public static int themeSecondaryBg = R.drawable.theme_secondary_bg;
    public static int themeTertiaryBg = R.drawable.theme_tertiary_bg;
    public static int ticketBackground = R.drawable.ticket_background;
    public static int topViewBackground = R.drawable.top_view_background;
    public static int vipAvatarRing = R.drawable.vip_avatar_ring;
}
