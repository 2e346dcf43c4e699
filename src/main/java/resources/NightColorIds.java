package resources;

import com.velreren.video.speaker.R;

/**
 * The colour that tells night resources apart: black only in the night resources.
 */
public final class NightColorIds {
    public static int nightIndicatorColor = R.color.theme_night_indicator;
}
