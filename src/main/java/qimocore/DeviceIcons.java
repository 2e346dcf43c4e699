package qimocore;

import com.velreren.video.speaker.R;

/** Icons of the kinds of cast device: TV stick, set-top box and TV. */
public final class DeviceIcons {
    public static int dongleIcon = R.drawable.qimo_dongle;
    public static int boxIcon = R.drawable.qimo_box;
    public static int tvIcon = R.drawable.qimo_tv;

    private DeviceIcons() {
    }
}
