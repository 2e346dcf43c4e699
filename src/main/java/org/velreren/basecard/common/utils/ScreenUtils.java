/*
 * Supplies screen width, height, density and dp/px conversions for card views. init stores width,
 * height, density and densityDpi in static fields and marks them ready. Until then, or after
 * onMultiWindowModeChanged clears them, the getters read live values from the display or system
 * metrics. In multi-window mode the size getters always re-read, and the Activity-based
 * getWidth/getHeight use the decor view's measured size instead.
 */
package org.velreren.basecard.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.velreren.baselib.utils.calc.FloatUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.statics.CardContext;

/**
 * ScreenUtils.java：
 * 此类描述的是：获取屏幕参数
 */
public final class ScreenUtils {
    /**
     * Reference density for design pixels: pxToPx divides by this before scaling to the device
     * density.
     */
    public static final int REFERENCE_DENSITY = 2;
    /**
     * Filled lazily from Resources.getSystem() and then never refreshed, so dipToPx keeps using
     * the first metrics it saw.
     */
    private static volatile DisplayMetrics displayMetrics;
    private static int mScreenWidth;
    private static int mScreenHeight;
    /**
     * Fallback density of 2 before init; onMultiWindowModeChanged sets it to 0.
     */
    private static float mScreenDensity = REFERENCE_DENSITY;
    private static int mDensityDpi;
    private static boolean isInited;


    private static final String TAG = "ScreenUtils";
    private ScreenUtils() {
    }

    public static float dipToPx(float dip) {
        // Uses the system display metrics, not the value stored by init; e.g. 10 dip at density 3
        // gives 30f.
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics());
    }

    public static int dipToPx(int dip) {
        // The cast truncates: 10.5f becomes 10.
        return (int) dipToPx((float) dip);
    }

    @TargetApi(17)
    private static int getDisplayHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // On API 17+ getRealMetrics reports the full physical display size; older versions
            // fall back to getMetrics, which reports the app's usable area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
            // Logs the stored mScreenHeight field, not the height just measured.
            DebugLog.log(TAG, "getDisplayHeight get from displayMetrics:", mScreenHeight);
            return metrics.heightPixels;
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
        // Any exception, including a null WindowManager failing inside the try, ends here with 0.
        return 0;
    }

    public static DisplayMetrics getDisplayMetrics() {
        try {
            if (displayMetrics == null) {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            // If the system metrics cannot be fetched, null is returned and stays null until a
            // later call succeeds.
            CardLog.e(TAG, e);
        }
        return displayMetrics;
    }

    private static int getDisplayWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
            DebugLog.log(TAG, "getDisplayWidth get from displayMetrics:", mScreenWidth);
            return metrics.widthPixels;
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
        return 0;
    }

    public static int getHeight(Activity activity) {
        // The multi-window flag is read at call time, so the same activity can get different
        // answers before and after a mode change.
        return getHeight(activity, CardContext.isInMultiWindowMode());
    }

    @TargetApi(17)
    private static int getHeight(Activity activity, boolean isInMultiWindowMode) {
        if (activity == null) {
            return getScreenHeight();
        }
        if (isInMultiWindowMode) {
            try {
                View decorView = activity.getWindow().getDecorView();
                // Before the decor view has been measured this returns 0.
                return decorView.getMeasuredHeight();
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return getScreenHeight();
    }

    public static int getHeight(Context context) {
        // Non-activity contexts such as an application context always get the full screen height.
        if (context instanceof Activity) {
            return getHeight((Activity) context, CardContext.isInMultiWindowMode());
        }

        return getScreenHeight();
    }

    public static float getScreenDensity() {
        try {
            if (!isInited) {
                DisplayMetrics displayMetrics = getDisplayMetrics();
                // Before init, the live system density is used; if the metrics are null, the
                // stored value is used (2 at startup, or 0 after a multi-window reset).
                return displayMetrics != null ? displayMetrics.density : mScreenDensity;
            } else {
                return mScreenDensity;
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        return mScreenDensity;
    }

    public static float getScreenDensityDpi() {
        if (!isInited) {
            // Unlike getScreenDensity, this reads Resources.getSystem() directly with no try/catch
            // and ignores the cached displayMetrics.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            return displayMetrics != null ? displayMetrics.densityDpi : mDensityDpi;
        } else {
            return mDensityDpi;
        }
    }

    public static int getScreenHeight() {
        // The stored height is used only when init has run, multi-window mode is off and the value
        // is non-zero; otherwise it is re-measured through CardContext's context.
        if (isInited && !CardContext.isInMultiWindowMode() && mScreenHeight != 0) {
            return mScreenHeight;
        }
        return getDisplayHeight(CardContext.getContext());
    }

    public static int[] getScreenSize(Context context) {
        if (context == null) {
            // Returns an empty array when the context, window service or display is missing, so
            // callers must check the length before reading index 0 or 1.
            return new int[0];
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return new int[0];
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return new int[0];
        }
        int width;
        int height;
        int[] size = new int[2];
        // Covers API 14 and up; getSize gives the app's usable area, which can be smaller than the
        // real metrics used by getDisplayWidth and getDisplayHeight.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
            height = point.y;
            size[0] = width;
            size[1] = height;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
        }
        return size;
    }

    public static int getScreenWidth() {
        if (isInited && !CardContext.isInMultiWindowMode() && mScreenWidth != 0) {
            return mScreenWidth;
        }
        return getDisplayWidth(CardContext.getContext());
    }

    public static int getWidth(Activity activity) {
        return getWidth(activity, CardContext.isInMultiWindowMode());
    }

    @TargetApi(17)
    private static int getWidth(Activity activity, boolean isInMultiWindowMode) {
        if (activity == null) {
            return getScreenWidth();
        }
        // 多窗口模式，动态获取屏幕宽度
        if (isInMultiWindowMode) {
            try {
                View decorView = activity.getWindow().getDecorView();
                return decorView.getMeasuredWidth();
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return getScreenWidth();
    }

    public static int getWidth(Context context) {
        if (context instanceof Activity) {
            return getWidth((Activity) context, CardContext.isInMultiWindowMode());
        }
        return getScreenWidth();
    }

    /**
     * Synchronized on the class, like init, so it sees a finished init.
     */
    public static synchronized boolean hasInited() {
        return isInited;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // On a first init, isInited is still false, so these calls measure live real metrics;
            // on a repeat init outside multi-window mode they return the values already stored.
            mScreenWidth = getScreenWidth();
            mScreenHeight = getScreenHeight();

            // For one specific host package, the sizes are swapped so width is the shorter side;
            // e.g. 2400x1080 is stored as 1080x2400.
            if ("com.velreren.video".equals(context.getPackageName()) && mScreenWidth > mScreenHeight) {
                int tmp = mScreenWidth;
                mScreenWidth = mScreenHeight;
                mScreenHeight = tmp;
            }

            // Density and densityDpi come from the passed context's display via getMetrics, not
            // from the system metrics used before init.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            mScreenDensity = displayMetrics.density;
            mDensityDpi = displayMetrics.densityDpi;
        } catch (Exception e) {
            // In debug builds the exception is rethrown and isInited stays false; otherwise it is
            // swallowed and isInited is still set, with whatever fields were assigned before the
            // failure.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        isInited = true;
    }

    public static boolean isLandscapeActivity(Activity activity) {
        return activity != null && Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
    }

    public static void onMultiWindowModeChanged() {
        // Clears the stored values and the ready flag, so getters read live values until init runs
        // again.
        mScreenWidth = 0;
        mScreenHeight = 0;
        mScreenDensity = 0;
        mDensityDpi = 0;
        isInited = false;
    }

    public static float pxToPx(float px) {
        // A 1px value is returned unchanged so hairlines keep one pixel; scaling at density 0.75
        // would give 1/2*0.75+0.5 = 0.875, which the int overload truncates to 0.
        if (FloatUtils.floatsEqual(px, 1)) {
            return 1;
        }
        // Example at density 3: 30/2*3+0.5 = 45.5, which the int overload truncates to 45; the
        // +0.5 makes that truncation round half up for positive values.
        return px / REFERENCE_DENSITY * getScreenDensity() + 0.5f;
    }

    public static int pxToPx(int px) {
        return (int) pxToPx((float) px);
    }

}
