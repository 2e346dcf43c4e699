package org.velreren.speaker.ui.widget;

import android.content.Context;

/**
 * Short text toasts of the speaker pages (the app's default toast).
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, int textRes) {
        org.velreren.basecore.widget.ToastUtils.defaultToast(context, textRes);
    }

    public static void showToast(Context context, String text) {
        org.velreren.basecore.widget.ToastUtils.defaultToast(context, text);
    }
}
