package org.velreren.basecard.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

import org.velreren.basecard.common.statics.CardContext;

/**
 * Size helpers of the card pages (dp and design-px to device px, screen sizes), over ScreenUtils,
 * and the time of the last screen configuration change.
 */
public final class ConfigUtils {

    private static int sLastConfigKey;
    private static long sConfigChangeTimeStamp;

    private ConfigUtils() {
    }

    public static int dip2px(float dip) {
        return (int) (ScreenUtils.dipToPx(dip) + 0.5f);
    }

    /** Same as {@link #dip2px(float)}; the context is not needed. */
    public static int dip2px(Context context, float dip) {
        return dip2px(dip);
    }

    public static int dip2pxInt(float dip) {
        return dip2px(dip);
    }

    public static int dp2px(float dip) {
        return dip2px(dip);
    }

    public static int dpToPx(float dip) {
        return dip2px(dip);
    }

    /** dp to whole device px, truncated like {@link ScreenUtils#dipToPx(int)}. */
    public static int dipToPx(float dip) {
        return (int) ScreenUtils.dipToPx(dip);
    }

    public static int dipToPx(int dip) {
        return ScreenUtils.dipToPx(dip);
    }

    /** Scales a size given in design px (density 2) to this device. */
    public static int pxToPx(int px) {
        return ScreenUtils.pxToPx(px);
    }

    public static float pxToPx(float px) {
        return ScreenUtils.pxToPx(px);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int getWidth(Context context) {
        return ScreenUtils.getWidth(context);
    }

    /**
     * Uptime of the last change of the screen configuration (orientation or size) seen here, so
     * callers can tell that sizes they cached are stale.
     */
    public static synchronized long getConfigChangeTimeStamp() {
        Context context = CardContext.getContext();
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            int key = 31 * (31 * config.orientation + config.screenWidthDp) + config.screenHeightDp;
            if (key != sLastConfigKey) {
                if (sLastConfigKey != 0) {
                    sConfigChangeTimeStamp = SystemClock.uptimeMillis();
                }
                sLastConfigKey = key;
            }
        }
        return sConfigChangeTimeStamp;
    }
}
