package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.velreren.context.QyContext;

/**
 * Unit conversion (dp/px), view inflation and screen, status bar and navigation bar sizes.
 */
public class UIUtils {

    private UIUtils() {
    }

    private static float density(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        return ctx != null ? ctx.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(null, dp);
    }

    /** px to dp, rounded to the nearest dp. */
    public static int px2dip(float px) {
        return (int) (px / density(null) + 0.5f);
    }

    public static View inflateView(Context context, int layoutId, ViewGroup root) {
        return View.inflate(context, layoutId, root);
    }

    /** The status bar height: from the window's visible frame, else from the system dimension. */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        if (activity.getWindow() != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        }
        if (frame.top > 0) {
            return frame.top;
        }
        return systemDimension(activity, "status_bar_height");
    }

    /** The navigation bar height, or 0 when the device has none. */
    public static int getNaviHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Point real = new Point();
        Point size = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRealSize(real);
        display.getSize(size);
        if (real.y == size.y && real.x == size.x) {
            return 0;
        }
        return systemDimension(context, "navigation_bar_height");
    }

    /** The navigation bar height of the activity's display, or 0 when it has none. */
    public static int getNavigationBarHeight(Activity activity) {
        return getNaviHeight(activity);
    }

    private static int systemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Bitmap resource2Bitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Fills {@code outSize} with the display's size in pixels. */
    public static void getScreenSize(Context context, Point outSize) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(outSize);
    }
}
