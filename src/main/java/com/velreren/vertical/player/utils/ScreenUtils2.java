/*
 * Reports screen width and height in pixels and classifies tall screens by their height-to-width
 * ratio.
 */
package com.velreren.vertical.player.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class ScreenUtils2 {

    public static int getScreenHeight() {
        Display defaultDisplay = ((WindowManager) QyContext.getAppContext().getSystemService("window")).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // The metrics height is only a fallback; it can leave out system decorations such as the
        // navigation bar.
        int realHeight = outMetrics.heightPixels;

        try {
            Point point = new Point();
            // getRealSize is called by reflection and, when it succeeds, gives the full physical
            // height; any reflection failure is logged and the fallback kept.
            java.lang.reflect.Method method = Display.class.getMethod("getRealSize", Point.class);
            method.invoke(defaultDisplay, point);
            realHeight = point.y;
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return realHeight;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm != null ? dm.widthPixels : 0;
    }

    public static boolean isLongScreen() {
        // E.g. 2340/1080 ≈ 2.17 counts as long and 1920/1080 ≈ 1.78 does not; a width of 0 makes
        // the ratio Infinity and returns true.
        return ((double) getScreenHeight() / (double) getScreenWidth()) > 1.85;
    }

}
