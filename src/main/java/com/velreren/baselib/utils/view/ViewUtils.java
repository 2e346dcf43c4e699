package com.velreren.baselib.utils.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * dp conversion and inflation (those of UIUtils).
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return UIUtils.dip2px(dp);
    }

    public static View inflateView(Context context, int layoutId, ViewGroup root) {
        return UIUtils.inflateView(context, layoutId, root);
    }
}
