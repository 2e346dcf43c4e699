package res;

import com.velreren.video.speaker.R;

/**
 * Colour resource ids of the empty view.
 */
public final class Colors {
    public static int base_core_skin_point_color = R.color.base_core_skin_point_color;
    public static int base_core_text_color_third = R.color.base_core_text_color_third;
    public static int base_core_theme_green = R.color.base_core_theme_green;
}
