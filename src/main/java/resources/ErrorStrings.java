package resources;

import com.velreren.video.speaker.R;

/**
 * Texts of the pay and tip layers.
 */
public final class ErrorStrings {
    public static int counterHint = R.string.counter_hint;
    public static int DEFAULT_BUTTON_TEXT = R.string.default_button_text;
    public static int gestureHint = R.string.gesture_hint;
    public static int layerTitle = R.string.layer_title;
    public static int unlockEpisodes = R.string.unlock_episodes;
    public static int vip_tip_long_video = R.string.vip_tip_long_video;
    public static int vip_tip_message = R.string.vip_tip_message;
    public static int vip_tip_short_video = R.string.vip_tip_short_video;
}
