package subtitleres;

import com.velreren.video.speaker.R;

/** The layouts of the picture subtitles. */
public final class LayoutRes {
    /** The layer the subtitle pictures are added to. */
    public static final int subtitle_v2_layout = R.layout.subtitle_v2_layout;

    private LayoutRes() {
    }
}
