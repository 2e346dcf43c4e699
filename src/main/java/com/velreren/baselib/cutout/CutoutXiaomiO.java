/*
 * Toggles a fixed extra window flag value on an Activity's window for Xiaomi cutout screens, by
 * calling Window's addExtraFlags or clearExtraFlags through reflection. Entering and exiting full
 * screen each take the activity's window and pass the same flag value to the matching helper, so
 * an exit undoes exactly what an enter set.
 */
package com.velreren.baselib.cutout;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Xiaomi device cutout screen.
 */
public class CutoutXiaomiO extends BaseCutout {
    @Override
    public void enterFullScreenDisplay(Activity activity) {
        // A null activity is a silent no-op, so callers need not check before calling.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        addWindowExtraFlags(window);
    }

    @Override
    public void exitFullScreenDisplay(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        clearWindowExtraFlags(window);
    }

    private void addWindowExtraFlags(Window w) {
        // Any reflection failure, such as the method being absent on this ROM, is swallowed so the
        // screen simply stays unchanged.
        try {
            Method addExtraFlagsMethod = Window.class.getMethod("addExtraFlags", int.class);
            // hidden Window API, reached by reflection
            addExtraFlagsMethod.invoke(w, 0x500);
        } catch (Exception e) {
            // The stack trace is printed only in debug mode, so release builds fail silently.
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private void clearWindowExtraFlags(Window w) {
        // Uses the same flag value as the add path so the two calls cancel out.
        try {
            Method clearExtraFlags = Window.class.getMethod("clearExtraFlags", int.class);
            // hidden Window API, reached by reflection
            clearExtraFlags.invoke(w, 0x500);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
