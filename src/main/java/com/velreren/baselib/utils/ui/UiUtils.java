package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp conversion and inflation (those of UIUtils).
 */
public class UiUtils {

    private UiUtils() {
    }

    public static int dpToPx(float dp) {
        return UIUtils.dip2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static View inflateView(Context context, int layoutId, ViewGroup root) {
        return UIUtils.inflateView(context, layoutId, root);
    }
}
