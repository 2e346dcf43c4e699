/*
 * Static forwarding of toast requests to one IWidget; each of the four defaultToast overloads does
 * nothing until setWidgetWrapper installs it. The resource-id overload resolves its text from the
 * context before forwarding, the message-only overload uses Toast.LENGTH_SHORT, and the icon
 * overload passes its arguments through unchanged.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.widget.Toast;

public class PlayerWidgetHelper {
    private static IWidget sWidgetWrapper;

    public static void defaultToast(Context context, int textResId,
                                    int duration) {
        // The context is checked only in this overload because its resources are read here; the
        // others pass the context on as given.
        if (sWidgetWrapper == null || context == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, context.getResources().getString(textResId), duration);
    }

    public static void defaultToast(Context context, Object iconResId,
                                    int flexArrowId, int flexArrowInfo,
                                    int isBottom, int textResId) {
        if (sWidgetWrapper == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, iconResId, flexArrowId,
                flexArrowInfo, isBottom, textResId);
    }

    public static void defaultToast(Context context, String msg) {
        if (sWidgetWrapper == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void defaultToast(Context context, String msg, int duration) {
        if (sWidgetWrapper == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, msg, duration);
    }

    /**
     * Null is ignored, so the wrapper can be replaced but not cleared.
     */
    public static void setWidgetWrapper(IWidget sWidgetWrapper) {
        if (sWidgetWrapper == null) {
            return;
        }
        PlayerWidgetHelper.sWidgetWrapper = sWidgetWrapper;
    }
}
