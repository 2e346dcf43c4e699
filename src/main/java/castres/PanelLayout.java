package castres;

import com.velreren.video.speaker.R;

/** Window animations of the cast panels, which open from the bottom. */
public final class PanelLayout {
    public static int popup_anim_style = R.style.cast_panel_bottom;
    public static int popupAnimation = R.style.cast_panel_bottom;

    private PanelLayout() {
    }
}
