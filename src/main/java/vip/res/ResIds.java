package vip.res;

import com.velreren.video.speaker.R;

/**
 * View ids of the VIP dialogs.
 */
public final class ResIds {

    public static int titleText = R.id.title_text;
    public static int subtitleText = R.id.subtitle_text;
    public static int contentText = R.id.content_text;
    public static int closeButton = R.id.close_button;
    public static int actionButton = R.id.action_button;
    public static int leftBackground = R.id.left_background;
    public static int rightBackground = R.id.right_background;
}
