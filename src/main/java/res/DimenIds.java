package res;

import com.velreren.video.speaker.R;

/**
 * Dimension resource ids of the cast panels.
 */
public final class DimenIds {
    public static int device_panel_size = R.dimen.device_panel_size;
    public static int device_panel_width = R.dimen.device_panel_width;
    public static int devicePanelSize = R.dimen.device_panel_size;
    public static int devicePanelWidth = R.dimen.device_panel_width;
    public static int earphonePanelWidth = R.dimen.earphone_panel_width;
    public static int pay_item_corner_radius = R.dimen.pay_item_corner_radius;
    public static int pay_item_height = R.dimen.pay_item_height;
    public static int ratePanelWidth = R.dimen.rate_panel_width;
    public static int trackPanelWidth = R.dimen.track_panel_width;
}
