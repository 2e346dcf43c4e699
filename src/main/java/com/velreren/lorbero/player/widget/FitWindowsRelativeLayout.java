/*
 * Turns system window insets into this layout's own padding, but only on the sides switched on
 * through XML attributes or through the setters. init reads the four side flags once at
 * construction, and each setter replaces all four and asks the framework for a fresh inset pass.
 * When insets arrive in fitSystemWindows, a registered listener receives them instead of any
 * padding being applied; otherwise applyFitPadding keeps the enabled sides and sets them as
 * padding. In both cases the superclass handling still runs and its result is returned.
 */
package com.velreren.lorbero.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.FitWindowsViewGroup;

import com.velreren.qxsv.player.R;

public class FitWindowsRelativeLayout extends RelativeLayout implements FitWindowsViewGroup {

    private FitWindowsViewGroup.OnFitSystemWindowsListener fitSystemWindowsListener;

    private boolean fitLeft;
    private boolean fitTop;
    private boolean fitRight;
    private boolean fitBottom;

    /**
     * Zeroes every side whose flag is off, then sets padding only if at least one flag is on. For
     * example, insets (0, 48, 0, 96) with only fitTop give padding (0, 48, 0, 0). With all flags
     * off, padding is left as it was and false is returned.
     */
    private boolean applyFitPadding(int l, int t, int r, int b) {
        if (!this.fitTop) {
            t = 0;
        }
        if (!this.fitBottom) {
            b = 0;
        }
        if (!this.fitLeft) {
            l = 0;
        }
        if (!this.fitRight) {
            r = 0;
        }
        boolean fitPadding = fitLeft || fitTop || fitRight || fitBottom;
        if (fitPadding) {
            setPadding(l, t, r, b);
        }

        return fitPadding;
    }

    /**
     * Each single-side setter passes false for the other three sides, so calling
     * setFitLeftWindows(true) and then setFitTopWindows(true) leaves only the top fitted.
     */
    public void setFitBottomWindows(boolean fitBottom) {
        setFitWindows(false, false, false, fitBottom);
    }

    public void setFitLeftWindows(boolean fitLeft) {
        setFitWindows(fitLeft, false, false, false);
    }

    public void setFitRightWindows(boolean fitRight) {
        setFitWindows(false, false, fitRight, false);
    }

    public void setFitTopWindows(boolean fitTop) {
        setFitWindows(false, fitTop, false, false);
    }

    /**
     * Replaces all four flags at once. An inset pass is requested only when some flag is on:
     * requestApplyInsets from API 20, requestFitSystemWindows on API 16 to 19, and nothing below
     * that. Turning every flag off requests nothing, so padding from an earlier pass stays in
     * place.
     */
    public void setFitWindows(boolean fitLeft, boolean fitTop, boolean fitRight, boolean fitBottom) {
        this.fitLeft = fitLeft;
        this.fitTop = fitTop;
        this.fitRight = fitRight;
        this.fitBottom = fitBottom;
        if (fitLeft || fitTop || fitRight || fitBottom) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                requestApplyInsets();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                requestFitSystemWindows();
        }
    }


    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A listener takes over inset handling completely, so no padding is applied while one is
        // set.
        if (fitSystemWindowsListener != null) {
            fitSystemWindowsListener.onFitSystemWindows(insets);
        } else {
            applyFitPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        // The base view's own inset handling still runs after the padding or the listener.
        return super.fitSystemWindows(insets);

    }


    @Override
    public void setOnFitSystemWindowsListener(FitWindowsViewGroup.OnFitSystemWindowsListener listener) {
        this.fitSystemWindowsListener = listener;
    }

    public FitWindowsRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * With null attrs, as from the one-argument constructor, all flags stay false. Any attribute
     * missing from XML also defaults to false, and the TypedArray is recycled once it has been
     * read.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitWindowsRelativeLayout);
            this.fitTop = a.getBoolean(R.styleable.FitWindowsRelativeLayout_fitTop, false);
            this.fitBottom = a.getBoolean(R.styleable.FitWindowsRelativeLayout_fitBottom, false);
            this.fitLeft = a.getBoolean(R.styleable.FitWindowsRelativeLayout_fitLeft, false);
            this.fitRight = a.getBoolean(R.styleable.FitWindowsRelativeLayout_fitRight, false);
            a.recycle();
        }
    }
}
