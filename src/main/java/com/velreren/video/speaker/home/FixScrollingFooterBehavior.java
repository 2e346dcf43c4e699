/*
 * Keeps a scrolling view's bottom padding equal to its AppBarLayout's total scroll range. Each
 * time the bar changes, the base behavior repositions the view first, then the padding is
 * rewritten only if it differs.
 */
package com.velreren.video.speaker.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 使滚动视图的底部内边距与AppBarLayout的总滚动范围保持一致
 */
public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Taken from the first dependency seen and reused afterwards; later dependency arguments are
     * not read again.
     */
    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean result = super.onDependentViewChanged(parent, child, dependency);
        int bottomHeight = calculateBottomPadding(appBarLayout);
        // Comparing first avoids a padding change and relayout on every callback; for example, a
        // range of 120 px with padding already 120 leaves the view alone.
        boolean changed = bottomHeight != child.getPaddingBottom();
        if (changed) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(),
                    child.getPaddingRight(), bottomHeight);
            child.requestLayout();
        }
        // Reports a change if either the base behavior moved the view or the padding changed.
        return changed || result;
    }

    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        return appBarLayout.getTotalScrollRange();
    }
}
