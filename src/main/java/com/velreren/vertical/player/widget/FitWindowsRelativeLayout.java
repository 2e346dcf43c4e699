/*
 * Turns window insets into padding on the sides chosen by four flags, read from layout attributes
 * or set in code. When the system dispatches insets, a registered listener takes over entirely;
 * otherwise the chosen sides get the inset values and the rest get zero.
 */
package com.velreren.vertical.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.FitWindowsViewGroup;

import player2.StyleableIds;

/**
 * 继承自RelativeLayout，作用是实现沉浸式状态栏后布局从状态栏开始的适配
 */
public class FitWindowsRelativeLayout extends RelativeLayout {

    private FitWindowsViewGroup.OnFitSystemWindowsListener fitListener;
    private boolean fitLeft;
    private boolean fitTop;
    private boolean fitRight;
    private boolean fitBottom;

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Flags default to false when an attribute is absent or attrs is null; the TypedArray
            // is recycled once read.
            TypedArray type = context.obtainStyledAttributes(attrs, StyleableIds.fitWindowsAttrs);
            fitLeft = type.getBoolean(StyleableIds.oneIndex, false);
            fitTop = type.getBoolean(StyleableIds.threeIndex, false);
            fitRight = type.getBoolean(StyleableIds.twoIndex, false);
            fitBottom = type.getBoolean(StyleableIds.zeroIndex, false);
            type.recycle();
        }
    }

    private boolean applyPadding(int left, int top, int right, int bottom) {
        // 根据定义的布尔值设定padding
        if (!fitLeft) {
            left = 0;
        }
        if (!fitTop) {
            top = 0;
        }
        if (!fitRight) {
            right = 0;
        }
        if (!fitBottom) {
            bottom = 0;
        }

        // With no side enabled the existing padding is left alone; with any side enabled all four
        // are replaced, so padding on disabled sides is cleared. E.g. only fitTop with insets
        // (0,63,0,126) gives padding (0,63,0,0).
        boolean changed = (fitLeft || fitTop || fitRight || fitBottom);
        if (changed) {
            setPadding(left, top, right, bottom);
        }

        return changed;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (fitListener != null) {
            fitListener.onFitSystemWindows(insets);
        } else {
            applyPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        // The superclass call runs after either the listener or the padding step, and its result
        // is what this method returns.
        return super.fitSystemWindows(insets);
    }

    public void setFitWindows(boolean fitLeft, boolean fitTop, boolean fitRight, boolean fitBottom) {
        this.fitLeft = fitLeft;
        this.fitTop = fitTop;
        this.fitRight = fitRight;
        this.fitBottom = fitBottom;
        // Insets are re-requested only if some side is enabled, so turning all sides off leaves
        // the last applied padding in place.
        if (!fitLeft && !fitTop && !fitRight && !fitBottom) return;
        requestApplyInsets();
    }

    public void setFitLeftWindows(boolean fitLeft) {
        // Each single-side setter clears the other three flags, so setFitTopWindows(true) after
        // setFitLeftWindows(true) leaves only the top fitted.
        setFitWindows(fitLeft, false, false, false);
    }

    public void setFitTopWindows(boolean fitTop) {
        setFitWindows(false, fitTop, false, false);
    }

    public void setFitRightWindows(boolean fitRight) {
        setFitWindows(false, false, fitRight, false);
    }

    public void setFitBottomWindows(boolean fitBottom) {
        setFitWindows(false, false, false, fitBottom);
    }

    public void setOnFitSystemWindowsListener(FitWindowsViewGroup.OnFitSystemWindowsListener listener) {
        fitListener = listener;
    }

}
