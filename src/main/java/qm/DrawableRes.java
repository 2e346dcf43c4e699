package qm;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of the share and chat views.
 */
public final class DrawableRes {
    public static int heart_bg_dark = R.drawable.heart_bg_dark;
    public static int heart_bg_light = R.drawable.heart_bg_light;
    public static int heart_bg_playing = R.drawable.heart_bg_playing;
    public static int share_disabled = R.drawable.share_disabled;
    public static int share_icon_bg_day = R.drawable.share_icon_bg_day;
    public static int share_icon_bg_night = R.drawable.share_icon_bg_night;
    public static int share_icon_cut_more_day = R.drawable.share_icon_cut_more_day;
    public static int share_icon_cut_more_night = R.drawable.share_icon_cut_more_night;
    public static int share_icon_friends = R.drawable.share_icon_friends;
    public static int share_icon_more_day = R.drawable.share_icon_more_day;
    public static int share_icon_more_night = R.drawable.share_icon_more_night;
    public static int share_icon_qq = R.drawable.share_icon_qq;
    public static int share_icon_qzone = R.drawable.share_icon_qzone;
    public static int share_icon_save_day = R.drawable.share_icon_save_day;
    public static int share_icon_save_night = R.drawable.share_icon_save_night;
    public static int share_icon_wechat = R.drawable.share_icon_wechat;
    public static int share_icon_weibo = R.drawable.share_icon_weibo;
    public static int share_selected = R.drawable.share_selected;
    public static int share_unselected = R.drawable.share_unselected;
}
