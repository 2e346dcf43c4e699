package app.dialog;

import com.velreren.video.speaker.R;

/** The view ids that GeneralDialog binds, by name. */
public final class _id {
    public static final int icon = R.id.icon;
    public static final int headerImage = R.id.headerImage;
    public static final int title = R.id.title;
    public static final int message = R.id.message;
    public static final int subtitle = R.id.subtitle;
    public static final int content = R.id.content;
    public static final int root = R.id.root;
    public static final int panel = R.id.panel;
    public static final int positiveButton = R.id.positiveButton;
    public static final int negativeButton = R.id.negativeButton;
    public static final int neutralButton = R.id.neutralButton;
    public static final int divider = R.id.divider;
    public static final int neutralDivider = R.id.neutralDivider;
    public static final int buttonSeparator = R.id.buttonSeparator;
    public static final int buttonDivider = R.id.buttonDivider;
    public static final int closeButton = R.id.closeButton;
    public static final int checkBox = R.id.checkBox;
    public static final int checkBoxLabel = R.id.checkBoxLabel;
    public static final int checkBoxIcon = R.id.checkBoxIcon;
    public static final int checkBoxLayout = R.id.checkBoxLayout;

    private _id() {
    }
}
