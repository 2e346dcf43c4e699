package device;

import com.velreren.video.speaker.R;

/** The layout resources that these screens use, by name. */
public final class LayoutRes {
    public static final int adActivity = R.layout.ad_activity;
    public static final int deviceListItem = R.layout.device_list_item;
    public static final int qimoActivity = R.layout.qimo_activity;
    public static final int qimoDevicesFragment = R.layout.qimo_devices_fragment;

    private LayoutRes() {
    }
}
