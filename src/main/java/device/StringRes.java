package device;

import com.velreren.video.speaker.R;

/** The string resources that these screens use, by name. */
public final class StringRes {
    public static final int adUrl = R.string.adUrl;
    public static final int devicesSubtitle = R.string.devicesSubtitle;
    public static final int devicesTitle = R.string.devicesTitle;

    private StringRes() {
    }
}
