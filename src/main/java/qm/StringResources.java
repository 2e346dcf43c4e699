package qm;

import com.velreren.video.speaker.R;

/**
 * Texts of the chat list dialogs.
 */
public final class StringResources {
    public static int cancel = R.string.cancel;
    public static int confirm = R.string.confirm;
    public static int title = R.string.title;
}
