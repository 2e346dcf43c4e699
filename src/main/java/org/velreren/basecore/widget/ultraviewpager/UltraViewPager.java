package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.widget.ViewPager;

/**
 * A pager with extras: endless paging (setInfiniteLoop), paging by itself at an interval
 * (setAutoScroll), a page indicator (initIndicator) and a height taken from its pages
 * (setAutoMeasureHeight). It holds a ViewPager; positions given to and read from it are those of
 * the adapter that was set, also while it loops.
 */
public class UltraViewPager extends RelativeLayout {

    /** Rounds of pages a looping adapter offers on each side of its middle. */
    private static final int LOOP_ROUNDS = 400;

    private final ViewPager viewPager;
    private final Map<androidx.viewpager.widget.ViewPager.OnPageChangeListener, PositionListener> pageListeners = new HashMap<>();
    private UltraViewPagerIndicator indicator;
    private PagerAdapter userAdapter;
    private LoopPagerAdapter internalAdapter;
    private boolean infiniteLoop;
    private boolean autoMeasureHeight;

    private TimerHandler timer;
    private TimerHandler.ITimerCallback timerCallback;
    private int autoScrollInterval;
    private final Runnable startTimerRunnable = new Runnable() {
        @Override
        public void run() {
            startTimer();
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context, null);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The ViewPager inside; with a looping adapter its positions are the looped ones. */
    public androidx.viewpager.widget.ViewPager getViewPager() {
        return viewPager;
    }

    // ---- adapter and positions ----

    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof LoopPagerAdapter) {
            // the adapter this pager made: set again, as it is
            internalAdapter = (LoopPagerAdapter) adapter;
            userAdapter = internalAdapter.adapter;
        } else {
            userAdapter = adapter;
            internalAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        }
        viewPager.setAdapter(internalAdapter);
        if (internalAdapter != null && isLooping()) {
            viewPager.setCurrentItem(internalAdapter.middle(), false);
        }
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    /** The adapter that was set. */
    public PagerAdapter getAdapter() {
        return userAdapter;
    }

    /** The adapter the inner ViewPager shows (the set adapter, looped when infinite). */
    public PagerAdapter getInternalAdapter() {
        return internalAdapter;
    }

    public void notifyDataSetChanged() {
        if (internalAdapter != null) {
            internalAdapter.notifyDataSetChanged();
        }
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        if (this.infiniteLoop == infiniteLoop) {
            return;
        }
        int current = getCurrentItem();
        this.infiniteLoop = infiniteLoop;
        if (internalAdapter != null) {
            internalAdapter.notifyDataSetChanged();
            if (isLooping()) {
                viewPager.setCurrentItem(internalAdapter.middle() + current, false);
            } else {
                setCurrentItem(current, false);
            }
        }
    }

    private boolean isLooping() {
        return infiniteLoop && userAdapter != null && userAdapter.getCount() > 1;
    }

    private int realCount() {
        return userAdapter == null ? 0 : userAdapter.getCount();
    }

    /** The page shown, as a position of the set adapter. */
    public int getCurrentItem() {
        int count = realCount();
        int item = viewPager.getCurrentItem();
        return count > 0 ? item % count : item;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = realCount();
        if (isLooping()) {
            // the looped position of item nearest to the one shown
            int current = viewPager.getCurrentItem();
            int target = current - current % count + ((item % count) + count) % count;
            if (item >= count && target <= current) {
                target += count;
            }
            viewPager.setCurrentItem(target, smoothScroll);
        } else {
            viewPager.setCurrentItem(item, smoothScroll);
        }
    }

    /** Turns to the next page; at the end of a pager that does not loop, back to the first. */
    public void scrollNextPage() {
        int count = realCount();
        if (count <= 1) {
            return;
        }
        if (isLooping()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else {
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next >= count ? 0 : next, next < count);
        }
    }

    // ---- ViewPager settings ----

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public int getOffscreenPageLimit() {
        return viewPager.getOffscreenPageLimit();
    }

    public void setPageMargin(int marginPixels) {
        viewPager.setPageMargin(marginPixels);
    }

    public int getPageMargin() {
        return viewPager.getPageMargin();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, androidx.viewpager.widget.ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, androidx.viewpager.widget.ViewPager.PageTransformer transformer,
                                   int pageLayerType) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer, pageLayerType);
    }

    public void addOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        if (listener == null || pageListeners.containsKey(listener)) {
            return;
        }
        PositionListener wrapper = new PositionListener(listener);
        pageListeners.put(listener, wrapper);
        viewPager.addOnPageChangeListener(wrapper);
    }

    public void removeOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        PositionListener wrapper = pageListeners.remove(listener);
        if (wrapper != null) {
            viewPager.removeOnPageChangeListener(wrapper);
        }
    }

    /** Replaces the listener set before through this method. */
    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener == null ? null : new PositionListener(listener));
    }

    /** Padding goes to the inner pager, so neighbouring pages can show in it. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (viewPager == null) {
            super.setPadding(left, top, right, bottom);
        } else {
            viewPager.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        if (viewPager != null) {
            viewPager.setClipToPadding(clipToPadding);
        }
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        super.setClipChildren(clipChildren);
        if (viewPager != null) {
            viewPager.setClipChildren(clipChildren);
        }
    }

    /** With true, and no exact height given, the pager is as tall as its tallest page. */
    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
        this.autoMeasureHeight = autoMeasureHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
            int tallest = 0;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            if (tallest > 0) {
                int height = tallest + viewPager.getPaddingTop() + viewPager.getPaddingBottom();
                if (indicator != null && indicator.isOutside()) {
                    height += indicator.getOutsideHeight();
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- auto scroll ----

    /** Turns a page every intervalInMillis, until paused or disabled. */
    public void setAutoScroll(int intervalInMillis) {
        setAutoScroll(intervalInMillis, intervalInMillis);
    }

    /** As setAutoScroll(int), the first page turning after firstDelayInMillis. */
    public void setAutoScroll(int intervalInMillis, int firstDelayInMillis) {
        stopTimer();
        autoScrollInterval = Math.max(intervalInMillis, 0);
        if (autoScrollInterval == 0) {
            return;
        }
        int delay = Math.max(firstDelayInMillis - autoScrollInterval, 0);
        if (delay > 0) {
            postDelayed(startTimerRunnable, delay);
        } else {
            startTimer();
        }
    }

    /** What each tick does instead of turning the page. */
    public void setTimerCallback(TimerHandler.ITimerCallback callback) {
        this.timerCallback = callback;
        if (timer != null) {
            timer.setListener(tickListener());
        }
    }

    public void disableAutoScroll() {
        stopTimer();
        autoScrollInterval = 0;
    }

    public void pauseAutoScroll() {
        stopTimer();
    }

    public void resumeAutoScroll() {
        if (autoScrollInterval > 0) {
            stopTimer();
            startTimer();
        }
    }

    private TimerHandler.ITimerCallback tickListener() {
        if (timerCallback != null) {
            return timerCallback;
        }
        return new TimerHandler.ITimerCallback() {
            @Override
            public void callBack() {
                scrollNextPage();
            }
        };
    }

    private void startTimer() {
        if (autoScrollInterval <= 0) {
            return;
        }
        if (timer == null) {
            timer = new TimerHandler(tickListener(), autoScrollInterval);
        } else {
            timer.setListener(tickListener());
        }
        timer.trigger();
    }

    private void stopTimer() {
        removeCallbacks(startTimerRunnable);
        if (timer != null) {
            timer.stop();
            // the interval of a timer is fixed, so a new one is made on the next start
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    // ---- indicator ----

    /** The indicator, made and added on the first call; set it up with its setters and build(). */
    public UltraViewPagerIndicator initIndicator() {
        if (indicator == null) {
            indicator = new UltraViewPagerIndicator(getContext());
            indicator.attach(this);
            addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return indicator;
    }

    public UltraViewPagerIndicator getIndicator() {
        return indicator;
    }

    public void disableIndicator() {
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
            applyIndicatorSpace();
        }
    }

    /** Leaves room under the pages for an indicator drawn outside them. */
    void applyIndicatorSpace() {
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        int bottom = indicator != null && indicator.isOutside() ? indicator.getOutsideHeight() : 0;
        if (lp.bottomMargin != bottom) {
            lp.bottomMargin = bottom;
            viewPager.setLayoutParams(lp);
        }
    }

    /** Hands page changes on with positions of the set adapter. */
    private final class PositionListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
        private final androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;

        PositionListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
            this.listener = listener;
        }

        private int real(int position) {
            int count = realCount();
            return count > 0 ? position % count : position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(real(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The set adapter as the inner pager sees it: repeated LOOP_ROUNDS times on each side while the
     * pager loops, else as it is.
     */
    final class LoopPagerAdapter extends PagerAdapter {
        final PagerAdapter adapter;

        LoopPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int middle() {
            int count = adapter.getCount();
            return count * LOOP_ROUNDS;
        }

        private int real(int position) {
            int count = adapter.getCount();
            return count > 0 ? position % count : position;
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            return isLooping() ? count * LOOP_ROUNDS * 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(real(position));
        }
    }
}
