package res;

import com.velreren.video.speaker.R;

/**
 * View ids of the points dialogs.
 */
public final class ResIds {
    public static int defaultSystemIcon = R.drawable.default_system_icon;
    public static int divide_image = R.id.divide_image;
    public static int iv_bg_icon = R.id.iv_bg_icon;
    public static int iv_close = R.id.iv_close;
    public static int iv_image = R.id.iv_image;
    public static int iv_top_content = R.id.iv_top_content;
    public static int ll_content = R.id.ll_content;
    public static int sv_point_list = R.id.sv_point_list;
    public static int tv_action = R.id.tv_action;
    public static int tv_negative = R.id.tv_negative;
    public static int tv_positive = R.id.tv_positive;
    public static int tv_subtitle = R.id.tv_subtitle;
    public static int tv_title = R.id.tv_title;
}
