package je;

import com.velreren.video.speaker.R;

/** The id resources that these screens use, by name. */
public final class ViewIds {
    public static final int textureView = R.id.textureView;

    private ViewIds() {
    }
}
