package org.velreren.speaker.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.velreren.context.QyContext;

/**
 * Screen facts of the speaker screens: orientation, the poster grid (4 columns by 2 rows, 8 per
 * page) and whether the voice assistant (DuerOS) screens are in use.
 */
public class ScreenUtils {

    private static final int NUM_COLUMNS = 4;
    private static final int NUM_ROWS = 2;

    /** Whether the current screen is laid out in landscape; activities update it on create. */
    public static boolean isLandMode = true;

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        Context context = QyContext.getAppContext();
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static boolean isLandMode(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        return ctx != null
                && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return !isLandMode(null);
    }

    public static int getNumColumns() {
        return NUM_COLUMNS;
    }

    public static int getNumRow() {
        return NUM_ROWS;
    }

    /** Posters on one page of the home grid. */
    public static int getPageCount() {
        return NUM_COLUMNS * NUM_ROWS;
    }

    /** Results on one page of the search grid. */
    public static int getSearchPageCount() {
        return NUM_COLUMNS * NUM_ROWS;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** A display of some size is present (screenless speakers report none). */
    public static boolean hasScreen() {
        DisplayMetrics dm = metrics();
        return dm.widthPixels > 0 && dm.heightPixels > 0;
    }

    public static boolean isSmallScreen() {
        return ScreenUtils2.isSmallScreen();
    }

    public static boolean isLargeScreen() {
        return ScreenUtils2.isLargeScreen();
    }

    /** The voice assistant's screens are used on DuerOS devices. */
    public static boolean supportsZentaFen() {
        return BuildConfigUtils.isDuerOS();
    }

    public static boolean isZentaFenEnabled() {
        return BuildConfigUtils.isDuerOS();
    }

    /** The voice assistant's own devices are the DuerOS builds. */
    public static boolean isXiaoduDevice() {
        return BuildConfigUtils.isDuerOS();
    }

    public static String getKey() {
        return BuildConfigUtils.getKey();
    }
}
