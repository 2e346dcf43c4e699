package screen;

import android.app.Application;
import android.content.Context;

/**
 * Simple screen helpers
 */
public final class ScreenCompat {

    /** global instance */
    private static ScreenCompatDefault screen;

    static {
        // One shared instance. Before init is called, sizes come from the global app context and
        // density comes from system resources.
        screen = new ScreenCompatDefault();
    }

    /**
     * Convert display pixels to screen pixels.
     *
     * @return pixels as int.
     */
    public static int dpToPx(float dpValue) {
        return screen.dpToPx(dpValue);
    }

    /**
     * Convert display pixels to float screen pixels.
     *
     * @return pixels as float.
     */
    public static float dpToPxFloat(float dpValue) {
        return screen.dpToPxFloat(dpValue);
    }

    /**
     * Convert display pixels to screen pixels.
     *
     * @return pixels as int.
     */
    public static int dpToPxInt(int dpValue) {
        // The int is widened to float, so rounding matches dpToPx.
        return screen.dpToPx(dpValue);
    }

    /**
     * Scale float size: float_size.
     *
     * @param size converted float value in screen.
     */
    public static float scaleFloat(float size) {
        return screen.scaleFloat(size);
    }

    /**
     * Get configuration change time stamp in uptime.
     *
     * @return configuration change time stamp.
     */
    public static long getConfigChangeTime() {
        return screen.getConfigChangeTime();
    }

    /**
     * Get logical screen height of the context. For activity, returns the logical
     * height of activity's main window decor view; for non-activity, returns
     * screen real height.
     *
     * @return height of context;
     */
    public static int getContextHeight(Context context) {
        return screen.getContextHeight(context);
    }

    /**
     * Get screen density.
     *
     * @return density.
     */
    public static float getDensity() {
        return screen.getDensity();
    }

    /**
     * Get logical screen width of the context. For activity, returns the logical
     * width of activity's main window decor view; for non-activity, returns
     * screen real width.
     *
     * @return width of context;
     */
    public static int getContextWidth(Context context) {
        return screen.getContextWidth(context);
    }

    /**
     * Initialize with an application object.
     */
    public static void init(Application application) {
        // Only the first non-null application takes effect. Later calls are ignored while metrics
        // stay initialized.
        screen.setApplication(application);
    }

    /**
     * @see ScreenCompat#scaleFloat(float)
     */
    public static float scaleFloatWithOffset(float size) {
        // Adds 0.5 to scaleFloat's result for sizes other than 0 and 1. For example, size 3 at
        // density 3 gives 5.0 instead of 4.5.
        return screen.scaleFloatWithOffset(size);
    }
}
