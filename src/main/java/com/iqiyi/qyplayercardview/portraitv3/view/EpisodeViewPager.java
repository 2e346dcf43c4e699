/*
 * A ViewPager that takes over a horizontal gesture only after the finger has moved more than six
 * touch slops from the down point. It lets no touch-handling IllegalArgumentException or
 * IndexOutOfBoundsException escape. With an EpisodePagerAdapter under an AT_MOST height, it pins
 * its width to the last measured width.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.qyplayercardview.view.EpisodePagerAdapter;

import org.velreren.context.QyContext;

public class EpisodeViewPager extends ViewPager {
    /**
     * Scaled touch slop from the application context, read once at construction.
     */
    private float touchSlop;
    private float downX;
    private boolean mIntercepted;

    public EpisodeViewPager(Context context) {
        super(context);
        init();
    }

    public EpisodeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ViewConfiguration viewConfigration = ViewConfiguration.get(QyContext.getAppContext());
        touchSlop = viewConfigration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called for its effect on the pager; its result is dropped, and interception is decided
        // by the switch below.
        super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                mIntercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts: with an 8 px slop the pager intercepts after 48
                // px. Once set, mIntercepted stays true until the next ACTION_DOWN.
                if (Math.abs(downX - ev.getX()) > touchSlop * 6) {
                    mIntercepted = true;
                }
                break;
        }
        return mIntercepted;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter() instanceof EpisodePagerAdapter) {
            boolean wrapWidth = false;
            // With an EpisodePagerAdapter and an AT_MOST height, the width is fixed to the
            // previous measured width once a non-zero one exists.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                wrapWidth = true;
            }
            int width = getMeasuredWidth();
            // The first measure has no width yet (0), so it measures normally.
            if (wrapWidth && width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * onTouchEvent return true to avoid IndexOutOfBoundsException crash
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning true whatever happens keeps this view as the gesture target, even when the
            // superclass threw one of the two dropped exceptions.
            super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        } catch (IndexOutOfBoundsException e) {

        }
        return true;
    }

}
