package screen;

import android.app.Activity;
import android.content.res.Configuration;

/** The window info last read from an activity: its configuration, size and width class. */
public class ScreenUtils2 {

    private static Configuration configuration;

    private ScreenUtils2() {
    }

    public static synchronized void updateWindowInfo(Activity activity) {
        configuration = new Configuration(activity.getResources().getConfiguration());
    }

    /** The stored info matches the activity's current width, height and orientation. */
    public static synchronized boolean isWindowInfoUpToDate(Activity activity) {
        if (configuration == null) {
            return false;
        }
        Configuration current = activity.getResources().getConfiguration();
        return current.screenWidthDp == configuration.screenWidthDp
                && current.screenHeightDp == configuration.screenHeightDp
                && current.orientation == configuration.orientation;
    }

    public static synchronized Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized ScreenType getScreenType() {
        return configuration == null ? ScreenType.UNKNOWN : ScreenType.ofWidthDp(configuration.screenWidthDp);
    }

    /** Width and height in dp packed in one int; -1 when unknown. */
    public static synchronized int getWindowSize() {
        if (configuration == null) {
            return -1;
        }
        return (configuration.screenWidthDp << 16) | (configuration.screenHeightDp & 0xFFFF);
    }

    public static ScreenOrientation getOrientation(Configuration config) {
        if (config == null) {
            return ScreenOrientation.UNKNOWN;
        }
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ScreenOrientation.LANDSCAPE;
        }
        return config.orientation == Configuration.ORIENTATION_PORTRAIT ? ScreenOrientation.PORTRAIT
                : ScreenOrientation.UNKNOWN;
    }
}
