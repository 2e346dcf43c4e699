package app.dialog;

import com.velreren.video.speaker.R;

/** The drawables that GeneralDialog puts behind its panels, by name. */
final class DownloadTaskInfo {
    static final int panelBackground = R.drawable.general_dialog_panel_bg;
    static final int panelBackgroundThemed = R.drawable.general_dialog_panel_bg_themed;
    static final int panelBackgroundCustom = R.drawable.general_dialog_panel_bg_custom;
    static final int bottomSheetBackgroundThemed = R.drawable.general_dialog_bottom_sheet_bg_themed;
    static final int bottomSheetOverlay = R.drawable.general_dialog_bottom_sheet_overlay;

    private DownloadTaskInfo() {
    }
}
