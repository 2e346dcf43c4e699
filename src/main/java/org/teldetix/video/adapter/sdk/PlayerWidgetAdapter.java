package org.teldetix.video.adapter.sdk;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import org.velreren.basecore.widget.ToastUtils;

/**
 * Thin pass-through: both overloads forward their arguments to ToastUtils unchanged.
 */
public class PlayerWidgetAdapter implements IWidget {

    @Override
    public void defaultToast(Context context, Object msg, int gravity, int xOffset, int yOffset, int duration) {
        ToastUtils.defaultToast(context, msg, gravity, xOffset, yOffset, duration);
    }

    @Override
    public void defaultToast(Context context, String resString, int duration) {
        ToastUtils.defaultToast(context, resString, duration);
    }
}
