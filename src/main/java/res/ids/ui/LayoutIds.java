package res.ids.ui;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the danmaku icons.
 */
public final class LayoutIds {
    public static int rhyme_icon = R.layout.rhyme_icon;
}
