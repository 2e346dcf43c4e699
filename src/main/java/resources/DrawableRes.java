package resources;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of icons and the web progress bar.
 */
public final class DrawableRes {
    public static int iconBackgroundActive = R.drawable.icon_background_active;
    public static int iconBackgroundInactive = R.drawable.icon_background_inactive;
    public static int webview_progress_bar = R.drawable.webview_progress_bar;
}
