package res;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of the empty view, cast icon and particles.
 */
public final class Drawables {
    public static int dlnaIcon = R.drawable.dlna_icon;
    public static int dlnaIconNight = R.drawable.dlna_icon_night;
    public static int empty_view_button_shape = R.drawable.empty_view_button_shape;
    public static int empty_view_button_shape_dark = R.drawable.empty_view_button_shape_dark;
    public static int particleTexture = R.drawable.particle_texture;
}
