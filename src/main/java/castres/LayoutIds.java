package castres;

import com.velreren.video.speaker.R;

/** Layouts of the cast panels: device list, more settings, resolution list and its footer. */
public final class LayoutIds {
    public static int cast_device_panel = R.layout.cast_device_panel;
    public static int cast_more_panel = R.layout.cast_more_panel;
    public static int ratePanel = R.layout.cast_rate_panel;
    public static int rateFooter = R.layout.cast_rate_footer;

    private LayoutIds() {
    }
}
