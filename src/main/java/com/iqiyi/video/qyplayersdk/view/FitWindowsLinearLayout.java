/*
 * Pads a LinearLayout by the system window insets, but only on the edges switched on by its XML
 * attributes, which are read once in the constructor. When the framework calls fitSystemWindows, a
 * registered OnFitSystemWindowsListener gets the insets instead and no padding is set here.
 * Without a listener, applyPadding turns the enabled edges into padding. Either way the superclass
 * still handles the insets and its result is returned.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.FitWindowsViewGroup.OnFitSystemWindowsListener;

import res.AdRequestParams;

public class FitWindowsLinearLayout extends LinearLayout {
    /**
     * When non-null it takes the insets in place of applyPadding.
     */
    private OnFitSystemWindowsListener fitWindowsListener;
    private boolean fitTopEnabled;
    private boolean fitBottomEnabled;
    private boolean fitLeftEnabled;
    private boolean fitRightEnabled;

    public FitWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AdRequestParams.FIT_WINDOWS_LINEAR_LAYOUT);
            this.fitTopEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_LINEAR_LAYOUT_FIT_TOP, false);
            this.fitBottomEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_LINEAR_LAYOUT_FIT_BOTTOM, false);
            this.fitLeftEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_LINEAR_LAYOUT_FIT_LEFT, false);
            this.fitRightEnabled = ta.getBoolean(AdRequestParams.FIT_WINDOWS_LINEAR_LAYOUT_FIT_RIGHT, false);
            ta.recycle();
        }
    }

    /**
     * Disabled edges become 0, e.g. insets (0, 48, 0, 96) with only bottom on give padding (0, 0,
     * 0, 96). With no edge on, the existing padding is kept and false is returned.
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

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (fitWindowsListener != null) {
            fitWindowsListener.onFitSystemWindows(insets);
        } else {
            applyPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        return super.fitSystemWindows(insets);
    }

    public void setOnFitSystemWindowsListener(OnFitSystemWindowsListener fitWindowsListener) {
        this.fitWindowsListener = fitWindowsListener;
    }

}
