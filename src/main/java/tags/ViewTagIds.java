package tags;

import com.velreren.video.speaker.R;

/**
 * Keys of the view tags the app's widgets read and write (View.setTag(int, Object)).
 */
public final class ViewTagIds {

    /**
     * "1" on a pull-to-refresh layout keeps its content background as it is: a new content
     * background color is then not applied.
     */
    public static final int contentBackgroundLocked = R.id.view_tag_content_background_locked;

    private ViewTagIds() {
    }
}
