/*
 * Gives the player SDK its toast and dialog widgets. Toasts go straight to ToastUtils with the
 * arguments unchanged. Dialogs are shown by a new DefaultPlayerWidget created on each call, so no
 * widget state carries from one call to the next.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import org.velreren.basecore.widget.ToastUtils;

import player.adapter.DefaultPlayerWidget;

public class PlayerWidgetAdapter implements IWidget {

    @Override
    public void defaultToast(Context context, Object msg, int duration, int gravity, int xOffset, int yOffset) {
        // msg stays an Object here, and any conversion to text is left to ToastUtils.
        ToastUtils.defaultToast(context, msg, duration, gravity, xOffset, yOffset);
    }

    @Override
    public void defaultToast(Context context, String resString, int duration) {
        ToastUtils.defaultToast(context, resString, duration);
    }

    /** Shows the dialog the way the player's default widget does. */
    @Override
    public void showCustomDialog(Activity activity, String title, String leftButtonText, String rightButtonText,
                                 DialogInterface.OnClickListener leftListener,
                                 DialogInterface.OnClickListener rightListener) {
        // A fresh DefaultPlayerWidget is built for each dialog rather than kept in a field.
        new DefaultPlayerWidget().showCustomDialog(activity, title, leftButtonText, rightButtonText,
                leftListener, rightListener);
    }
}
