package resources;

import com.velreren.video.speaker.R;

/**
 * The string that tells night resources apart: "true" only in the night resources.
 */
public final class NightStringIds {
    public static int nightIndicatorString = R.string.theme_night_indicator;
}
