package vip.res;

import com.velreren.video.speaker.R;

/**
 * Drawable ids of the VIP dialogs.
 */
public final class ResDrawables {

    public static int dialogBackground = R.drawable.dialog_background;
}
