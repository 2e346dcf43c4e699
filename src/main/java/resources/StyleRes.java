package resources;

import com.velreren.video.speaker.R;

/**
 * Style resource ids of the account screens.
 */
public final class StyleRes {
    public static int ps_register_theme = R.style.ps_register_theme;
}
