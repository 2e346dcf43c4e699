package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Toasts and dialogs the player shows through the app.
 */
public interface IWidget {
    void defaultToast(Context context, String text, int duration);
    void defaultToast(Context context, Object message, int duration, int gravity, int xOffset, int yOffset);
    /**
     * Shows a dialog with a title and up to two buttons: the left (confirm) and the right
     * (cancel) one, each with its listener; a button without text is left out.
     */
    void showCustomDialog(Activity activity, String title, String leftButtonText, String rightButtonText,
                          DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener);
}
