package jalronia.res;

import com.velreren.video.speaker.R;

/**
 * Color resource ids of the chat screens.
 */
public final class ColorRes {
    public static int pg_category_first_text_color = R.color.pg_category_first_text_color;
    public static int pg_category_normal_text_color = R.color.pg_category_normal_text_color;
    public static int submit_disabled_text_color = R.color.submit_disabled_text_color;
}
