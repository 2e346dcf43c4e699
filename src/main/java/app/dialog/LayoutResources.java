package app.dialog;

import com.velreren.video.speaker.R;

/** The layouts that GeneralDialog inflates, by name. */
final class LayoutResources {
    static final int dialog = R.layout.general_dialog;
    static final int compactDialog = R.layout.general_dialog_compact;
    static final int bottomSheet = R.layout.general_dialog_bottom_sheet;
    static final int customDialog = R.layout.general_dialog_custom;
    static final int customAlt = R.layout.general_dialog_custom_alt;
    static final int customCompact = R.layout.general_dialog_custom_compact;
    static final int customCompactLarge = R.layout.general_dialog_custom_compact_large;

    private LayoutResources() {
    }
}
