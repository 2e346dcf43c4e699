package player;

import android.content.Context;

/** Device checks of the download requests. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The extra platform features (of large-screen devices) apply to this device. */
    public static boolean isFeatureEnabled(Context context) {
        return context != null && org.velreren.context.utils.DeviceUtils.isLargeScreen(context);
    }
}
