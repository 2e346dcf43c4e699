package qm;

import com.velreren.video.speaker.R;

/**
 * Colour resource ids of the share and chat views.
 */
public final class ColorRes {
    public static int share_text_color_day = R.color.share_text_color_day;
    public static int share_text_color_night = R.color.share_text_color_night;
    public static int text_color_dark = R.color.text_color_dark;
    public static int text_color_light = R.color.text_color_light;
    public static int text_color_playing = R.color.text_color_playing;
}
