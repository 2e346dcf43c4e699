package io;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.velreren.context.QyContext;

/**
 * dp to pixel conversions on the screen's density, plus a few screen and inflation helpers.
 * Without a context the metrics come from the app context set by init (or QyContext), else from
 * the system resources.
 */
public class DensityUtils {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = appContext != null ? appContext : QyContext.getAppContext();
        }
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** Rounds to the nearest pixel. */
    private static int round(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return round(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return round(context, dp);
    }

    public static int dipToPx(float dp) {
        return round(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return round(context, dp);
    }

    public static int dip2px(float dp) {
        return round(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return round(context, dp);
    }

    public static int dp2px(float dp) {
        return round(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return round(context, dp);
    }

    public static int dp(float dp) {
        return round(null, dp);
    }

    public static int dpToPxInt(float dp) {
        return round(null, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return round(context, dp);
    }

    public static int dpToPixel(float dp) {
        return round(null, dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return round(context, dp);
    }

    public static int dpToPxByContext(Context context, int dp) {
        return round(context, dp);
    }

    /** On the app's own density, whatever context is at hand. */
    public static int dpToPxDefault(int dp) {
        return round(null, dp);
    }

    public static int toPx(float dp) {
        return round(null, dp);
    }

    /** Not rounded, for paint sizes and shadows. */
    public static float dpToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    /**
     * A text size (sp) for this screen: the design size scaled by the screen's short side against
     * the 600 dp design height that layouts are made for.
     */
    public static float scaleTextSize(float size) {
        DisplayMetrics dm = metrics(null);
        float shortSideDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        if (shortSideDp <= 0) {
            return size;
        }
        return size * shortSideDp / 600f;
    }

    /** The real size of the default display, in pixels. */
    public static void getScreenSize(Context context, Point outSize) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(outSize);
        } else {
            DisplayMetrics dm = metrics(context);
            outSize.set(dm.widthPixels, dm.heightPixels);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static View inflateView(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
