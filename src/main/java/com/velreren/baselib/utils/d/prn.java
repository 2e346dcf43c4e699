package com.velreren.baselib.utils.d;

import android.content.Context;

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * dp conversion (that of UIUtils).
 */
public class prn {

    private prn() {
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }
}
