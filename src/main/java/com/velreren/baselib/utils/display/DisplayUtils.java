package com.velreren.baselib.utils.display;

import android.content.Context;
import android.content.res.Resources;

import org.velreren.context.QyContext;

/**
 * dp to px conversion.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    private static float density(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        return ctx != null ? ctx.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dip2pxFloat(Context context, float dp) {
        return dp * density(context);
    }

    /** Rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return (int) (dip2pxFloat(context, dp) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(null, dp);
    }
}
