package jalronia.res;

import com.velreren.video.speaker.R;

/**
 * Constants of the chat screens.
 */
public final class AppConstants2 {
    /** The theme of the square's dialogs. */
    public static int DIALOG_STYLE = R.style.dialog_style;
}
