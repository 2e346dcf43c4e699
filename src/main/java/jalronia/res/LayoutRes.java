package jalronia.res;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the chat screens.
 */
public final class LayoutRes {
    public static int activity_feedback = R.layout.activity_feedback;
    public static int feedback_grid_item = R.layout.jalronia_feedback_grid_item;
}
