package app.res;

import com.velreren.video.speaker.R;

/**
 * Error and mask-layer string resource ids held in mutable static fields.
 */
public final class ErrorStrings {
    public static int MASK_DEFAULT_TEXT = R.string.mask_default_text;
}
