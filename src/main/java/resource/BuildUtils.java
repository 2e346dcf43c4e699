package resource;

import com.velreren.video.speaker.R;

/**
 * Texts of the ad buttons.
 */
public final class BuildUtils {
    public static int defaultButtonTitle = R.string.default_button_title;
    public static int openAppButtonTitle = R.string.open_app_button_title;
}
