package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

/**
 * Pages a gallery by itself: every slide interval it moves to the next page, while started,
 * enabled, and the page is resumed and visible (it follows the holder's lifecycle events).
 */
public class AutoLoopDelegate implements IViewPagerController {

    private final UltraViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mIntervalMillis;
    private boolean mStarted;
    private boolean mEnabled = true;
    private boolean mPaused;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!canRun()) {
                return;
            }
            scrollNextPage(mViewPager.getCurrentItem());
            mHandler.postDelayed(this, mIntervalMillis);
        }
    };

    public AutoLoopDelegate(UltraViewPager viewPager) {
        mViewPager = viewPager;
    }

    /** 0 (or less) stops the paging. */
    public void setSlideIntervalInMillis(long intervalMillis) {
        mIntervalMillis = intervalMillis;
        reschedule();
    }

    @Override
    public void setSlideEnabled(boolean enabled) {
        mEnabled = enabled;
        reschedule();
    }

    @Override
    public void startAutoScroll() {
        mStarted = true;
        reschedule();
    }

    @Override
    public void stopAutoScroll() {
        mStarted = false;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public boolean isAutoScrolling() {
        return canRun();
    }

    /** Moves from the page at {@code current} to the one after it. */
    public void scrollNextPage(int current) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(current + 1, true);
        }
    }

    /** Pauses on pause, destroy and hiding; goes on on resume and showing. */
    public void onEvent(LifecycleEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_PAUSE:
            case ON_INVISIBLETOUSER:
            case ON_DESTROY:
                mPaused = true;
                mHandler.removeCallbacks(mTick);
                break;
            case ON_RESUME:
            case ON_VISIBLETOUSER:
                mPaused = false;
                reschedule();
                break;
            default:
                break;
        }
    }

    private boolean canRun() {
        return mViewPager != null && mStarted && mEnabled && !mPaused && mIntervalMillis > 0;
    }

    private void reschedule() {
        mHandler.removeCallbacks(mTick);
        if (canRun()) {
            mHandler.postDelayed(mTick, mIntervalMillis);
        }
    }
}
