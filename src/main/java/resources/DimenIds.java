package resources;

import com.velreren.video.speaker.R;

/**
 * Dimension resource ids of the pay layers.
 */
public final class DimenIds {
    public static int itemWidthLandscape = R.dimen.item_width_landscape;
    public static int itemWidthPortrait = R.dimen.item_width_portrait;
}
