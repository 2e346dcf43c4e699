package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.velreren.context.QyContext;

/**
 * Screen size, density and orientation.
 */
public class ScreenTool {

    private ScreenTool() {
    }

    private static Context ctx(Context context) {
        return context != null ? context : QyContext.getAppContext();
    }

    private static DisplayMetrics metrics(Context context) {
        return ctx(context).getResources().getDisplayMetrics();
    }

    private static Point realSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) ctx(context).getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return getHeight(context);
    }

    /** Full display height, including system bars. */
    public static int getRealHeight(Context context) {
        return realSize(context).y;
    }

    /** Full display size as "width*height". */
    public static String getScreenRealSize(Context context) {
        Point point = realSize(context);
        return point.x + "*" + point.y;
    }

    public static int getScreenDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics(null).density + 0.5f);
    }

    public static boolean isLandScape(Context context) {
        return ctx(context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape() {
        return isLandScape(null);
    }

    public static int getStatusBarHeight(Context context) {
        Context c = ctx(context);
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the display's full height is larger than the app's, i.e. a navigation bar shows. */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point size = new Point();
        display.getRealSize(real);
        display.getSize(size);
        return real.y > size.y || real.x > size.x;
    }

    /** A Huawei device running in TV mode. */
    public static boolean isHuaWeiTVModel(Context context) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        UiModeManager ui = (UiModeManager) ctx(context).getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
