package com.iqiyi.webcontainer.utils;

import android.content.Context;

/** dp to pixels on a context's screen density. */
public class QYWebResolution {

    private QYWebResolution() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
