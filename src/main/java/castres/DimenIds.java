package castres;

import com.velreren.video.speaker.R;

/** Sizes of the cast panels. */
public final class DimenIds {
    public static int panel_height = R.dimen.cast_panel_height;

    private DimenIds() {
    }
}
