/*
 * Shows toasts on the application context, not the given one. When the extra-large font setting is
 * on, it switches to a long duration and passes an extra argument of 21.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import passport.PassportSdk;

public class PToast {
    public static void toast(Context context, String s) {
        Context appContext = QyContext.getAppContext();
        PassportSdk.getFeatureApi();
        if (FontUtils.isExtraLargeFont()) {
            ToastUtils.defaultToast(appContext, s, Toast.LENGTH_LONG, 21);
        } else {
            ToastUtils.defaultToast(appContext, s);
        }
    }

    /**
     * A toast of text placed by gravity, yOffset pixels from that edge; the caller shows it.
     */
    public static Toast makeTextByLoaction(Context context, String text, int duration, int gravity, int yOffset) {
        // The toast is built on the application context and positioned with zero horizontal
        // offset.
        Toast toast = Toast.makeText(QyContext.getAppContext(), text, duration);
        toast.setGravity(gravity, 0, yOffset);
        return toast;
    }

    public static void showBubble(Activity activity, View v, int layoutId) {
    }

    public static void toast(Context context, int strId) {
        Context appContext = QyContext.getAppContext();
        PassportSdk.getFeatureApi();
        if (FontUtils.isExtraLargeFont()) {
            // This variant resolves the string itself for the long-duration call, but passes the
            // resource id straight through in the default case.
            ToastUtils.defaultToast(appContext, appContext.getString(strId), Toast.LENGTH_LONG, 21);
        } else {
            ToastUtils.defaultToast(appContext, strId);
        }
    }
}
