package app.cast;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Screen state helpers of the cast panels: full screen (landscape) or half screen, and the notch.
 */
public class CastUtils {
    private static final String TAG = "CastUtils";

    private CastUtils() {
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The cast panels show full screen in landscape and half screen in portrait.
     */
    public static boolean isFullScreen(Activity activity) {
        return isLandscape(activity);
    }

    public static boolean isCastFullScreen(Activity activity) {
        return isFullScreen(activity);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(fullScreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Depth of the display cutout at the window's edge; 0 without a cutout.
     */
    public static int getNotchHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
    }

    /**
     * Sets the view's left and right margins.
     */
    public static void applyMargin(View view, int left, int right) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        view.setLayoutParams(lp);
    }

    public static void notifyPanelClosed(Activity activity, int panelType) {
        DebugLog.i(TAG, "panel closed: ", panelType);
    }
}
