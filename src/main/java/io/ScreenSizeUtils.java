package io;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.velreren.context.QyContext;

/** The screen's size in pixels in the current orientation. */
public class ScreenSizeUtils {

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : QyContext.getAppContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Large screens as the speaker UI lays them out. */
    public static boolean isLargeScreen(Context context) {
        return org.velreren.speaker.util.ScreenUtils2.isLargeScreen();
    }
}
