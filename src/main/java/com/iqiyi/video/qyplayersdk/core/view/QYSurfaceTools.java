package com.iqiyi.video.qyplayersdk.core.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers of the render views (surface and texture).
 */
public class QYSurfaceTools {

    private QYSurfaceTools() {
    }

    /**
     * Gives the render view its size and, when its parent takes margins, its left and top
     * margins, then applies the layout params.
     */
    public static void setSurfaceLayoutParams(View view, ViewGroup.LayoutParams lp, int width, int height,
                                              int leftMargin, int topMargin) {
        if (view == null || lp == null) {
            return;
        }
        lp.width = width;
        lp.height = height;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            marginLp.leftMargin = leftMargin;
            marginLp.topMargin = topMargin;
        }
        view.setLayoutParams(lp);
    }
}
