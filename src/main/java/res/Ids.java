package res;

import com.velreren.video.speaker.R;

/**
 * View ids of the empty view, cast icon and tips popup.
 */
public final class Ids {
    public static int castContainer = R.id.cast_container;
    public static int castIcon = R.id.cast_icon;
    public static int castRoot = R.id.cast_root;
    public static int castTitle = R.id.cast_title;
    public static int empty_relativelayout = R.id.empty_relativelayout;
    public static int empty_view_button = R.id.empty_view_button;
    public static int empty_view_text = R.id.empty_view_text;
    public static int lottie_empty_img = R.id.lottie_empty_img;
    public static int tips_content = R.id.tips_content;
    public static int tips_popup = R.id.tips_popup;
    public static int tips_title = R.id.tips_title;
}
