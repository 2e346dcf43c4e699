/*
 * Reports screen size, density and unit conversions from static fields. Until init(Activity) sets
 * isInited, the getters read the system Resources metrics on every call; after init they return
 * the cached values. onMultiWindowModeChanged clears the flag and the caches. getWidth and
 * getHeight with an Activity fill the same width and height fields lazily from the real display
 * metrics, so their value and init's value overwrite each other. Conversions scale by the system
 * density.
 */
package org.teldetix.video.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.datetime.FloatCompare;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public final class ScreenUtils {
    /**
     * Loaded once from Resources.getSystem() and never refreshed afterwards; it reflects system
     * resources, not a particular window.
     */
    private static volatile DisplayMetrics displayMetrics = null;
    public static final int REFERENCE_DENSITY = 2;
    /**
     * Returned only when init has run or the system metrics are null.
     */
    private static float mScreenDensity = 2.0f;
    private static int mScreenHeight;
    private static int mScreenWidth;
    private static boolean isInited;
    private static int mDensityDpi;

    private ScreenUtils() {
    }

    /**
     * For example, 10 dp at density 2.75 gives 27.5 px.
     */
    public static float dipToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getDisplayMetrics());
    }

    /**
     * Truncates toward zero, so 10 dp at density 2.75 gives 27, not 28.
     */
    public static int dipToPx(int value) {
        return (int) dipToPx((float) value);
    }

    public static DisplayMetrics getDisplayMetrics() {
        try {
            if (displayMetrics == null) {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }

    public static int getHeight(Context context) {
        return getScreenHeight();
    }

    /**
     * Exceptions while reading metrics are printed and fall through to the cached density.
     */
    public static float getScreenDensity() {
        try {
            if (!isInited) {
                DisplayMetrics dm = getDisplayMetrics();
                if (dm != null) {
                    return dm.density;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mScreenDensity;
    }

    /**
     * Unlike getScreenDensity, this reads Resources.getSystem() directly on each call and catches
     * no exceptions.
     */
    public static float getScreenDensityDpi() {
        if (isInited) {
            return (float) mDensityDpi;
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (dm != null) {
            return (float) dm.densityDpi;
        }
        return (float) mDensityDpi;
    }

    public static int getScreenHeight() {
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                return dm.heightPixels;
            }
        }
        return mScreenHeight;
    }

    /**
     * Returns an empty array when the context, window manager or display is missing, so callers
     * must check the length before reading [0] and [1].
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[0];
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            return new int[0];
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return new int[0];
        }
        int[] size = new int[2];
        Point point = new Point();
        display.getSize(point);
        size[0] = point.x;
        size[1] = point.y;
        return size;
    }

    public static int getScreenWidth() {
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                return dm.widthPixels;
            }
        }
        return mScreenWidth;
    }

    public static int getWidth(Context context) {
        return getScreenWidth();
    }

    public static synchronized boolean hasInited() {
        return isInited;
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so any other system UI flags set earlier
     * are cleared.
     */
    public static void hideNavigationBar(Activity activity) {
        if (activity == null) {
            return;
        }
        // Hides the navigation bar and goes fullscreen.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Measures with getMetrics on the default display, then sets isInited last, after all four
     * caches hold the new values.
     */
    public static synchronized void init(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mScreenDensity = metrics.density;
        mDensityDpi = metrics.densityDpi;
        isInited = true;
    }

    /**
     * Zeroing the caches makes the next getWidth or getHeight with an Activity measure again.
     * isInited is cleared, so the other getters read the system metrics until init runs again.
     */
    public static void onMultiWindowModeChanged() {
        mScreenWidth = 0;
        mScreenHeight = 0;
        mScreenDensity = 0.0f;
        mDensityDpi = 0;
        isInited = false;
    }

    public static int pxToPx(int value) {
        return (int) pxToPx((float) value);
    }

    /**
     * Rounds to the nearest dp by adding 0.5 before the cast, for example 57 px at density 2.75
     * gives 20.73 + 0.5, which is 21. It uses the app context's metrics, not the cached ones.
     */
    public static int pxTodp(int pxValue) {
        return (int) ((((float) pxValue) / QyContext.getAppContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the cached width unless it is 0 or refresh is true; otherwise it measures the full
     * display with getRealMetrics. If that throws, it returns the previous value.
     */
    @TargetApi(17)
    public static int getWidth(Activity activity, boolean refresh) {
        if (activity == null) {
            return getScreenWidth();
        }
        if (!(mScreenWidth == 0 || refresh)) {
            return mScreenWidth;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mScreenWidth = dm.widthPixels;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return mScreenWidth;
    }

    /**
     * Scales a size meant for density 2 (REFERENCE_DENSITY) to the current density and rounds, for
     * example 30 at density 3 gives 15 × 3 + 0.5, which is 45. An input of exactly 1 stays 1,
     * where the formula would give 2 at density 3.
     */
    public static float pxToPx(float size) {
        return FloatCompare.isEqual(size, 1.0f) ? 1.0f : (float) ((int) ((size / 2.0f) * getScreenDensity() + 0.5f));
    }

    @TargetApi(17)
    public static int getHeight(Activity activity, boolean refresh) {
        if (activity == null) {
            return getScreenHeight();
        }
        if (!(mScreenHeight == 0 || refresh)) {
            return mScreenHeight;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The height kept is from getRealMetrics, which fills dm last.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mScreenHeight = dm.heightPixels;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return mScreenHeight;
    }

    /**
     * Leaves outSize untouched when the context, outSize, window manager or display is missing.
     */
    public static void getScreenSize(Context context, Point outSize) {
        if (context != null && outSize != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    outSize.x = metrics.widthPixels;
                    outSize.y = metrics.heightPixels;
                }
            }
        }
    }
}
