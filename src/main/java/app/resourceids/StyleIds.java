package app.resourceids;

import com.velreren.video.speaker.R;

/** Dialog themes of the union-VIP screens. */
public final class StyleIds {
    /** The union VIP loading dialog. */
    public static final int unionVipDialog = R.style.TransparentDialog;
    /** The user-info and VIP-detain dialogs. */
    public static final int dialogTheme = R.style.common_dialog;

    private StyleIds() {
    }
}
