/*
 * Linear layout that takes the system's window insets and either forwards them to a registered
 * listener or turns them into padding. Padding goes only on the sides switched on by the fitTop,
 * fitBottom, fitLeft and fitRight attributes. Views created in code have every side off, so they
 * get no padding unless a listener does the work.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FitWindowsViewGroup;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.basecard.common.R;

/**
 * Linear layout that adjusts its padding to the system window insets
 * on the sides enabled through its attributes.
 */
public class CardFitWindowsLinearLayout extends LinearLayout implements FitWindowsViewGroup {

    private static final String TAG = "{FitWindowsLinearLayout}";
    private boolean mFitLeft;
    private boolean mFitTop;
    private boolean mFitRight;
    private boolean mFitBottom;

    private OnFitSystemWindowsListener mListener;

    public CardFitWindowsLinearLayout(final Context context) {
        super(context);
        init(context, null);
    }

    public CardFitWindowsLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the four flags, each defaulting to false, then recycles the typed array.
     */
    private void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitWindow);
            mFitTop = typedArray.getBoolean(R.styleable.FitWindow_fitTop, false);
            mFitBottom = typedArray.getBoolean(R.styleable.FitWindow_fitBottom, false);
            mFitLeft = typedArray.getBoolean(R.styleable.FitWindow_fitLeft, false);
            mFitRight = typedArray.getBoolean(R.styleable.FitWindow_fitRight, false);

            typedArray.recycle();
        }
    }

    /**
     * 根据左上右下来设置当前当前视图的padding
     * @return true if any side is fitted
     */
    private boolean tryFitSides(final int left, final int top, final int right, final int bottom) {

        // Sides that are switched off get zero. Example: insets 0,72,0,144 with only fitTop on
        // give padding 0,72,0,0, replacing any earlier padding on all four sides; with no flag on,
        // the padding is left untouched.
        int _top = mFitTop ? top : 0;
        int _bottom = mFitBottom ? bottom : 0;
        int _left = mFitLeft ? left : 0;
        int _right = mFitRight ? right : 0;

        final boolean anyFit = mFitLeft || mFitTop || mFitRight || mFitBottom;
        if (anyFit) {
            this.setPadding(_left, _top, _right, _bottom);
        }

        return anyFit;
    }

    @Override
    protected boolean fitSystemWindows(final Rect insets) {
        if(mListener != null) {
            mListener.onFitSystemWindows(insets);
        } else {
            tryFitSides(insets.left, insets.top, insets.right, insets.bottom);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener) {
        mListener = listener;
    }
}
