package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the points dialogs.
 */
public final class ResStrings {
    public static int point_convert_negative = R.string.point_convert_negative;
    public static int point_convert_positive = R.string.point_convert_positive;
}
