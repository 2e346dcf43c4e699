/*
 * Pads a RelativeLayout by the system window insets on chosen edges. The edges come from XML
 * attributes at construction, or later from setFitWindows and its one-edge shortcuts. Every
 * fitSystemWindows call passes the insets through applyPadding before the superclass sees them;
 * there is no listener override. Enabling any edge at runtime requests a fresh inset dispatch, so
 * the padding follows the new choice.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import res.AdRequestParams;

public class FitWindowsRelativeLayout extends RelativeLayout {
    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private boolean fitTopEnabled;
    private boolean fitBottomEnabled;
    private boolean fitLeftEnabled;
    private boolean fitRightEnabled;

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AdRequestParams.FIT_WINDOWS_RELATIVE_LAYOUT);
            this.fitTopEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_RELATIVE_LAYOUT_FIT_TOP, false);
            this.fitBottomEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_RELATIVE_LAYOUT_FIT_BOTTOM, false);
            this.fitLeftEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_RELATIVE_LAYOUT_FIT_LEFT, false);
            this.fitRightEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_RELATIVE_LAYOUT_FIT_RIGHT, false);
            ta.recycle();
        }
    }

    /**
     * Same rule as the linear variant: disabled edges get 0, and with no edge on the current
     * padding stays. For example, left and right on with insets (24, 60, 24, 0) give padding (24,
     * 0, 24, 0).
     */
    private boolean applyPadding(int left, int top, int right, int bottom) {
        int finalTop = fitTopEnabled ? top : 0;
        int finalBottom = fitBottomEnabled ? bottom : 0;
        int finalLeft = fitLeftEnabled ? left : 0;
        int finalRight = fitRightEnabled ? right : 0;
        boolean fit = fitLeftEnabled || fitTopEnabled || fitRightEnabled || fitBottomEnabled;
        if (fit) {
            setPadding(finalLeft, finalTop, finalRight, finalBottom);
        }
        return fit;
    }

    /**
     * Overwrites all four flags. Turning every edge off requests no new insets, so padding applied
     * earlier remains until the next dispatch.
     */
    public void setFitWindows(boolean left, boolean top, boolean right, boolean bottom) {
        this.fitLeftEnabled = left;
        this.fitTopEnabled = top;
        this.fitRightEnabled = right;
        this.fitBottomEnabled = bottom;
        if (left || top || right || bottom) {
            requestApplyInsets();
        }
    }

    /**
     * Each shortcut clears the other three edges, so setFitTopWindows(true) after
     * setFitBottomWindows(true) leaves only the top fitted.
     */
    public void setFitTopWindows(boolean fitTop) {
        setFitWindows(false, fitTop, false, false);
    }

    public void setFitBottomWindows(boolean fitBottom) {
        setFitWindows(false, false, false, fitBottom);
    }

    public void setFitLeftWindows(boolean fitLeft) {
        setFitWindows(fitLeft, false, false, false);
    }

    public void setFitRightWindows(boolean fitRight) {
        setFitWindows(false, false, fitRight, false);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        applyPadding(insets.left, insets.top, insets.right, insets.bottom);
        return super.fitSystemWindows(insets);
    }

}
