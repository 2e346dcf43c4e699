package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the chat views.
 */
public final class StringResources {
    public static int favoredText = R.string.favored_text;
    public static int favorText = R.string.favor_text;
    public static int NOTIFICATION_LINK = R.string.notification_link;
    public static int NOTIFICATION_TEXT = R.string.notification_text;
    public static int pathPromptText = R.string.path_prompt_text;
    public static int voteFirstText = R.string.vote_first_text;
    public static int voteFirstTextSelected = R.string.vote_first_text_selected;
    public static int voteSecondText = R.string.vote_second_text;
    public static int voteSecondTextSelected = R.string.vote_second_text_selected;
}
