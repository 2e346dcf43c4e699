package res;

import com.velreren.video.speaker.R;

/**
 * Style resource ids of dialogs and the account screens.
 */
public final class StyleRes {
    public static int dialogAlternate = R.style.dialog_alternate;
    public static int dialogDefault = R.style.dialog_default;
    public static int landscape = R.style.landscape;
}
