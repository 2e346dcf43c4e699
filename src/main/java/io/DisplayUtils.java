package io;

import android.content.Context;

/** Display facts for the card layouts. */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils2.getScreenWidth(context);
    }

    /** The screen is held wide (landscape), so rows take more items. */
    public static boolean isWideScreen(Context context) {
        return ScreenUtils2.isLandscape(context);
    }

    public static boolean isWideScreen() {
        return ScreenUtils2.isLandscape();
    }

    public static boolean isWideScreenDevice() {
        return ScreenUtils2.isLandscape();
    }

    /** A large screen held wide. */
    public static boolean isLargeScreenModel() {
        return ScreenUtils.isLargeScreenModel();
    }
}
