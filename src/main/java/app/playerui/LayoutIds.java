package app.playerui;

import com.velreren.video.speaker.R;

/*
 Layout ids of the player's mask layers.
 */
public final class LayoutIds {
    public static int DOWNLOAD_BIG_CORE_LAYOUT = R.layout.download_big_core_layout;
}
