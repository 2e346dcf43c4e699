package app.resources.main;

import com.velreren.video.speaker.R;

/** Views of the web file chooser sheet. */
public final class ViewIds {
    public static final int optionCamera = R.id.option_camera;
    public static final int optionGallery = R.id.option_gallery;
    public static final int optionCancel = R.id.option_cancel;

    private ViewIds() {
    }
}
