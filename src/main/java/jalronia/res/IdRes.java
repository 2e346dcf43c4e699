package jalronia.res;

import com.velreren.video.speaker.R;

/**
 * View ids of the chat screens.
 */
public final class IdRes {
    public static int feedback_title = R.id.feedback_title;
    public static int submit_button = R.id.submit_button;
    public static int close_button = R.id.close_button;
    public static int relevance_grid = R.id.relevance_grid;
    public static int fact_grid = R.id.fact_grid;
    public static int value_grid = R.id.value_grid;
    public static int edit_text = R.id.edit_text;
    public static int input_text_left_count = R.id.input_text_left_count;
    public static int feedback_item_check = R.id.feedback_item_check;
}
