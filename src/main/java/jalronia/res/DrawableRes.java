package jalronia.res;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of the chat screens.
 */
public final class DrawableRes {
    /** The rounded tag behind album and NPC labels; a shape drawable, so it is a GradientDrawable. */
    public static int tagBackground = R.drawable.jalronia_tag_background;
}
