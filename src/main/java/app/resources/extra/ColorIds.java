package app.resources.extra;

import com.velreren.video.speaker.R;

/** The views inside the toast layouts of LayoutExtraIds. */
public final class ColorIds {
    /** Text of the plain text toast. */
    public static final int color06 = R.id.toast_text;
    /** Icon of the icon and text toasts. */
    public static final int color07 = R.id.toast_icon;
    /** Text of the icon and text toasts. */
    public static final int color08 = R.id.toast_text;

    private ColorIds() {
    }
}
