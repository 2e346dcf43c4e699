package io;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.Display;
import android.view.WindowManager;

import org.velreren.context.QyContext;

/**
 * Screen facts: size, density, orientation and the system bars. Sizes are those of the current
 * orientation unless the name says otherwise; without a context the app context is used.
 */
public class ScreenUtils2 {
    /** A screen wider than 16:9 counts as a wide screen. */
    private static final float WIDE_RATIO = 16f / 9f;

    private static Context app(Context context) {
        return context != null ? context : QyContext.getAppContext();
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = app(context);
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The real size of the display, system bars included: {width, height}. */
    public static int[] getScreenSize(Context context) {
        Context c = app(context);
        WindowManager wm = c != null ? (WindowManager) c.getSystemService(Context.WINDOW_SERVICE) : null;
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display == null) {
            DisplayMetrics dm = metrics(context);
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
        Point size = new Point();
        display.getRealSize(size);
        return new int[]{size.x, size.y};
    }

    /** Width and height of the display joined by the separator, e.g. "1920x1080". */
    public static String getResolution(Context context, String separator) {
        int[] size = getScreenSize(context);
        return size[0] + separator + size[1];
    }

    public static String getScreenResolution(Context context, String separator) {
        return getResolution(context, separator);
    }

    /** The height of the window's visible area (below the status bar, above the navigation bar). */
    public static int getDisplayHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getScreenHeight(activity);
    }

    public static int getDisplayWidth(Context context) {
        if (context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (frame.width() > 0) {
                return frame.width();
            }
        }
        return getScreenWidth(context);
    }

    public static int getScreenDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static int getDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static float getScreenScale(Context context) {
        return metrics(context).density;
    }

    public static boolean isLandscape() {
        return isLandscape(null);
    }

    public static boolean isLandscape(Context context) {
        Context c = app(context);
        if (c == null) {
            return false;
        }
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        Context c = app(null);
        return c != null && c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The player fills the screen when the screen is in landscape. */
    public static boolean isFullScreen() {
        return isLandscape();
    }

    /** Whether the window hides the status bar. */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isWideScreen(Context context) {
        DisplayMetrics dm = metrics(context);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && Math.max(dm.widthPixels, dm.heightPixels) / (float) shortSide > WIDE_RATIO + 0.01f;
    }

    /** A model with a screen wider than 16:9; card rows fit more blocks on it. */
    public static boolean isSpecialModel(Context context) {
        return isWideScreen(context);
    }

    public static boolean isSpecialModel() {
        return isSpecialModel(null);
    }

    /** Large screens as the speaker UI lays them out. */
    public static boolean isLargeScreen() {
        return org.velreren.speaker.util.ScreenUtils2.isLargeScreen();
    }

    /** A tablet: the smallest width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        return app(context) != null && app(context).getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad() {
        return isTablet(null);
    }

    public static int getSystemBarHeight(Activity activity) {
        return dimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return dimen(activity, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The real display is taller or wider than the app's area by a navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        int[] real = getScreenSize(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return real[0] > dm.widthPixels || real[1] > dm.heightPixels;
    }

    /** The navigation bar is drawn now: the decor view does not hide it. */
    public static boolean isNavigationBarVisible(Activity activity) {
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        return hasNavigationBar(activity) && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static boolean isTranslucentStatus(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static boolean isTranslucentNavigation(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /** Whether the content view keeps clear of the system bars (fitsSystemWindows). */
    public static boolean isFitWindows(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup content = window.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            return content.getChildAt(0).getFitsSystemWindows();
        }
        return false;
    }
}
