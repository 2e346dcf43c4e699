package com.velreren.kaizen.kzview;

import android.view.View;

/**
 * Draws the css background of a view (shape, colours, border, corners, gradient).
 */
public interface IViewBackgroundHelper {
    void setCssDrawable(View view, int shape, int solidColor, int strokeColorStart, int strokeColorEnd,
                        int strokeColorAngle, float[] bgRadius, float borderStrokeWidth, int borderStrokeColor,
                        int borderDashWidth, int borderDashGap, int bgGradientAngle, float[] gradientCenter,
                        float borderAlpha);
}
