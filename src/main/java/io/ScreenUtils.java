package io;

import android.content.Context;

/** Screen size, orientation and the orientation-bound page caches of the home cards. */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils2.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils2.getScreenHeight(context);
    }

    public static boolean isLandscape(Context context) {
        return ScreenUtils2.isLandscape(context);
    }

    /** The screen state a pingback reports: true in landscape (full screen). */
    public static boolean getScreenState(Context context) {
        return ScreenUtils2.isLandscape(context);
    }

    /** A cached page laid out for vertical screens fits only while the screen is vertical. */
    public static boolean canUseVerticalCache() {
        return ScreenModeUtils.isVerticalMode();
    }

    public static boolean canUseHorizontalCache() {
        return ScreenModeUtils.isHorizontalMode();
    }

    /** A large screen held wide: the layouts put more items in a row. */
    public static boolean isLargeScreenModel() {
        return ScreenUtils2.isLargeScreen() && ScreenUtils2.isLandscape();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
