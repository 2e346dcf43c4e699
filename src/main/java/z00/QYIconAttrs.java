package z00;

import com.velreren.video.speaker.R;

/**
 * The xml attributes of QYIcon: its pressed alpha, its icon key and the icon's color.
 */
public final class QYIconAttrs {

    public static final int[] STYLEABLE = R.styleable.QYIcon;

    public static final int PRESSED_ALPHA = R.styleable.QYIcon_qyui_pressed_alpha;

    public static final int ICON = R.styleable.QYIcon_qyui_icon;

    public static final int COLOR = R.styleable.QYIcon_qyui_icon_color;

    private QYIconAttrs() {
    }
}
