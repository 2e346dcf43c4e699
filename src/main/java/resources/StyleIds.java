package resources;

import com.velreren.video.speaker.R;

/**
 * Style resource ids of the pay layers.
 */
public final class StyleIds {
    public static int loadingDialog = R.style.loading_dialog;
}
