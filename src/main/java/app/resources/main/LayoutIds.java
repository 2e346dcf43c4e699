package app.resources.main;

import com.velreren.video.speaker.R;

/** Layouts of the web container. */
public final class LayoutIds {
    /** The camera / album / cancel sheet of the web file chooser. */
    public static final int choosePicturePopup = R.layout.choose_picture_popup;

    private LayoutIds() {
    }
}
