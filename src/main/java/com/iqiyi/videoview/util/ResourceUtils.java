/*
 * Reads colors, dimensions, drawables and strings by resource name. Each name is turned into an id
 * by PlayerResourcesTool, then read from the given Context, or from fallbackContext when that is
 * null. When both are null nothing is looked up, and a neutral value comes back: 0, null or an
 * empty string. The single-argument overloads always use fallbackContext.
 */
package com.iqiyi.videoview.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.teldetix.video.mode.PlayerGlobalStatus;

import org.teldetix.video.utils.PlayerResourcesTool;

public class ResourceUtils {
    /**
     * Copied from PlayerGlobalStatus once, when this class is initialized; if the global context
     * is set only afterwards, this field keeps the earlier value, possibly null.
     */
    private static Context fallbackContext = PlayerGlobalStatus.playerGlobalContext;

    public static int getColor(Context context, String resName) {
        Context ctx = context;
        if (ctx == null) {
            ctx = fallbackContext;
        }
        if (ctx == null) {
            // 0 as a color int is fully transparent.
            return 0;
        }
        return ctx.getResources().getColor(PlayerResourcesTool.getResourceIdForColor(resName));
    }

    public static int getColor(String resName) {
        return getColor(fallbackContext, resName);
    }

    public static int getDimensionPixelSize(Context context, String resName) {
        Context ctx = context;
        if (ctx == null) {
            ctx = fallbackContext;
        }
        if (ctx == null) {
            return 0;
        }
        // getDimension returns a float and the cast truncates toward zero, so 10.7 px becomes 10.
        return (int) ctx.getResources().getDimension(PlayerResourcesTool.getResourceIdForDimen(resName));
    }

    public static int getDimensionPixelSize(String resName) {
        return getDimensionPixelSize(fallbackContext, resName);
    }

    public static Drawable getDrawable(Context context, String resName) {
        Context ctx = context;
        if (ctx == null) {
            ctx = fallbackContext;
        }
        if (ctx == null) {
            return null;
        }
        return ctx.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(resName));
    }

    public static Drawable getDrawable(String resName) {
        return getDrawable(fallbackContext, resName);
    }

    public static String getString(Context context, String resName) {
        Context ctx = context;
        if (ctx == null) {
            ctx = fallbackContext;
        }
        if (ctx == null) {
            return "";
        }
        return ctx.getString(PlayerResourcesTool.getResourceIdForString(resName));
    }

    public static String getFormattedString(Context context, String resName, Object... args) {
        Context ctx = context;
        if (ctx == null) {
            ctx = fallbackContext;
        }
        if (ctx == null) {
            return "";
        }
        // args fill the format placeholders of the string, as with String.format.
        return ctx.getString(PlayerResourcesTool.getResourceIdForString(resName), args);
    }

    public static String getString(String resName) {
        return getString(fallbackContext, resName);
    }

    public static String getFormattedString(String resName, Object... args) {
        return getFormattedString(fallbackContext, resName, args);
    }
}
