package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose paging by swipe can be turned off ({@link #setGestureEnable}); it still
 * pages by code.
 */
public class QYViewPager extends ViewPager {

    private boolean mGestureEnable = true;

    public QYViewPager(Context context) {
        super(context);
    }

    public QYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    public boolean isGestureEnable() {
        return mGestureEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mGestureEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mGestureEnable && super.onTouchEvent(ev);
    }
}
