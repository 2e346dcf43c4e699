package com.velreren.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A scrolling row of views of one width. With an average count the row's show width is shared by
 * that many views (MATCH_PARENT: by all of them); when more views come, they take the child width,
 * or a width that lets the last one show only in part (the last show ratio).
 */
public class AverageHorizontalView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private int mChildWidth;
    private int mShowWidth;
    private int mMargin;
    private float mLastShowRatio;

    public AverageHorizontalView(Context context) {
        this(context, null);
    }

    public AverageHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setChildWidth(int childWidth) {
        mChildWidth = childWidth;
    }

    public void setShowWidth(int showWidth) {
        mShowWidth = showWidth;
    }

    /** The gap between two views. */
    public void setMargin(int margin) {
        mMargin = margin;
    }

    /** How much of the last visible view shows (0.6: 60 percent), when the views do not all fit. */
    public void setLastShowRatio(float ratio) {
        mLastShowRatio = ratio;
    }

    public void setAverageAndViews(int average, List<? extends View> views) {
        if (mRow.getParent() == null) {
            addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mRow.removeAllViews();
        if (views == null) {
            return;
        }
        int count = views.size();
        int width = childWidth(average, count);
        for (int i = 0; i < count; i++) {
            View view = views.get(i);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : mMargin;
            mRow.addView(view, lp);
        }
    }

    private int childWidth(int average, int count) {
        int showWidth = mShowWidth > 0 ? mShowWidth : getResources().getDisplayMetrics().widthPixels;
        if (count > 0 && (average == LayoutParams.MATCH_PARENT || (average > 0 && count <= average))) {
            int n = average > 0 ? average : count;
            return (showWidth - mMargin * (n - 1)) / n;
        }
        if (mChildWidth > 0) {
            return mChildWidth;
        }
        if (average > 0 && mLastShowRatio > 0) {
            return (int) ((showWidth - mMargin * average) / (average + mLastShowRatio));
        }
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }
}
