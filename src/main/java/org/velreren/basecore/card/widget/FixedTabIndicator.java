/*
 * Shows tab views in a LinearLayout where each tab gets an equal share of the free space, and
 * keeps exactly one of them selected. addTab fixes each tab's index when it is added and installs
 * a click listener. That listener unselects the previous tab, notifies the listener of the
 * unselect, selects the clicked tab and reports it with its index. setSelectedTab(int) calls
 * performClick on the child, so selection from code and selection by touch follow the same path
 * and fire the same callbacks.
 */
package org.velreren.basecore.card.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedTabIndicator extends LinearLayout implements ITabIndicator {

    /**
     * -1 means no tab is selected yet, so the first click on any tab counts as a change.
     */
    protected int mCurrentSelectedIndex = -1;

    protected OnTabSelectedListener mTabSelectedListener;

    protected LayoutParams mDefaultLayoutParams;

    protected TabView mCurrentSelectedTab;

    public FixedTabIndicator(Context context) {
        super(context);
        init(context);
    }

    public FixedTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FixedTabIndicator(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedTabIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        // A WRAP_CONTENT width with weight 1 makes the tabs split the leftover width evenly. The
        // same params object is passed for every tab.
        mDefaultLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mDefaultLayoutParams.weight = 1;
    }

    public void setOnTabSelectedListener(
            OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
    }

    public void addTab(final TabView tab) {
        // The index is taken from the child count at the moment the tab is added. For example, the
        // third tab added always reports position 2.
        final int position = getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so callbacks fire only
                // when the selection changes.
                if (mCurrentSelectedIndex != position) {
                    mCurrentSelectedIndex = position;
                    if (mCurrentSelectedTab != null) {
                        mCurrentSelectedTab.setSelected(false);
                        if (mTabSelectedListener != null) {
                            mTabSelectedListener
                                    .onTabUnSelected(mCurrentSelectedTab);
                        }
                    }
                    tab.setSelected(true);
                    mCurrentSelectedTab = tab;
                    if (mTabSelectedListener != null) {
                        mTabSelectedListener.onTabSelected(tab, position);
                    }

                }
            }
        });
        addView(tab, mDefaultLayoutParams);
    }

    public void clearAllTabs() {
        // Resetting to -1 lets a tab added later at index 0 be selected again.
        mCurrentSelectedIndex = -1;
        removeAllViews();

    }

    public void setSelectedTab(int position) {
        // Positions at or past the child count are ignored.
        if (position != mCurrentSelectedIndex && position < getChildCount()) {
            View child = getChildAt(position);
            child.performClick();
        }
    }


}
