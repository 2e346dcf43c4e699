/*
 * Converts density-independent pixels to pixels and reads screen configuration, falling back to an
 * app or system density when no context is given.
 */
package app.log3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 屏幕显示相关的Util类，用于屏幕适配。
 */
public class DisplayUtil {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static int dipToPx(Context context, float dip) {
        if (context == null) {
            return dipToPxAppContext(dip);
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5 and becomes
        // 28.
        return (int) (dip * density + 0.5f);
    }

    public static int dipToPxAppContext(float dip) {
        // Prefers the stored app context's density, otherwise the system resources, which need no
        // context.
        float density = appContext != null ? appContext.getResources().getDisplayMetrics().density
            : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static float getDimension2(Context context, int resId) {
        if (context == null) {
            return 0f;
        }
        return context.getResources().getDimension(resId);
    }

    /**
     * 检查是否是竖屏
     *
     * @param context context
     * @return is portrait mode
     */
    public static boolean isPortrait(Context context) {
        // Unlike the other methods, a null context is not handled here.
        return context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;
    }
}
