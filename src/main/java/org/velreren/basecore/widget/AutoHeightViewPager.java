/*
 * Makes the pager's height follow its adapter and lets page scrolling be switched off. When the
 * adapter implements HeightProvider, onMeasure asks it for a height for the current page and
 * measures the pager at exactly that height. Other adapters get the normal measurement.
 * setScrollable(false) makes both touch handlers return false without calling the superclass, so
 * swipes do not move pages.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class AutoHeightViewPager extends ViewPager {
    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollEnabled = true;

    public void setScrollable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        PagerAdapter mAdapter = getAdapter();
        if (mAdapter instanceof HeightProvider) {
            // Despite the name, this is true when the parent gives AT_MOST. Only then, and once a
            // width has been measured, is the width pinned as EXACTLY to getMeasuredWidth(), which
            // holds the result of the previous measure pass.
            boolean exactly = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST;
            int wSize = getMeasuredWidth();
            int wMeasureSpec = widthMeasureSpec;
            if (exactly && wSize > 0) {
                wMeasureSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
            }

            HeightProvider provider = (HeightProvider) mAdapter;
            // The provider gets this pager, the current page index and the specs, so it can
            // measure its own pages. The pixel height it returns is then forced as an EXACTLY
            // spec, whatever the parent allowed.
            int height = provider.getMaxItemHeight(this, getCurrentItem(), wMeasureSpec, heightMeasureSpec);

            int hMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(wMeasureSpec, hMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation skips super entirely when scrolling is off.
        return scrollEnabled && super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * Implemented by adapters that set the pager height. The return value is a height in pixels.
     */
    public interface HeightProvider {
        public int getMaxItemHeight(ViewGroup container, int curIndex, int wSpec, int hSpec);
    }
}
