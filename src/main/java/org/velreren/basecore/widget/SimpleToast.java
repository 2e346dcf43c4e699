/*
 * Shows toasts from a resource id, a String or a CharSequence, building each through ToastCreator
 * and showing it at once; every method except showCharSequence skips a null context.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.widget.Toast;

import app.dialog2.ToastHelper;
import io.DensityUtils;

public class SimpleToast {
    private static final int defaultYOffset = DensityUtils.dpToPx(75);

    public static class ToastCreator {
        public static Toast createToast(Context context, CharSequence text, int duration) {
            // toString() drops any spans, so styled text shows as plain text.
            return ToastHelper.makeToast(context, text.toString(), duration);
        }
    }

    public static void showResourceText(Context context, int resId){
        if(context != null){
            ToastCreator.createToast(context, context.getText(resId), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showResourceTextFor(Context context, int resId, int duration){
        if(context != null){
            ToastCreator.createToast(context, context.getText(resId), duration).show();
        }
    }

    public static void showCharSequence(Context context, CharSequence cs, int duration){
        // No null check here, unlike the other methods.
        ToastCreator.createToast(context, cs, duration).show();
    }

    public static void showString(Context context, String s){
        if(context != null){
            ToastCreator.createToast(context, s, Toast.LENGTH_SHORT).show();
        }
    }

}
