package app.dialog;

import com.velreren.video.speaker.R;

/** The colour resources of GeneralDialog, by name. */
final class ColorResources {
    static final int primaryText = R.color.general_dialog_primary_text;
    static final int secondaryText = R.color.general_dialog_secondary_text;
    static final int background = R.color.general_dialog_background;
    static final int disabled = R.color.general_dialog_disabled;
    static final int divider = R.color.general_dialog_divider;
    static final int bottomSheetBackground = R.color.general_dialog_bottom_sheet_background;

    private ColorResources() {
    }
}
