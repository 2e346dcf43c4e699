package res;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the cast icon and tips popup.
 */
public final class Layouts {
    public static int floatCastIcon = R.layout.float_cast_icon;
    public static int popup_tips = R.layout.popup_tips;
}
