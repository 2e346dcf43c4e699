package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the empty view.
 */
public final class Strings {
    public static int feedback_diag_tips = R.string.feedback_diag_tips;
    public static int no_page_action = R.string.no_page_action;
    public static int no_page_title = R.string.no_page_title;
}
