package org.velreren.speaker.shortvideo.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A pager that lays its pages out top to bottom and pages by vertical drags and flings, with the
 * same adapter and page change listener as the horizontal ViewPager. It keeps the current page and
 * offscreenPageLimit pages on each side. Besides finger drags it can be dragged by code (dragBy,
 * as the auto-scroll does), and then settles on the nearest page with resetScrollState.
 */
public class VerticalViewPager extends ViewGroup {
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    private static final int MIN_FLING_VELOCITY = 400; // dips
    private static final int CLOSE_ENOUGH = 2; // dips
    private static final int INVALID_POINTER = -1;

    private final ArrayList<BaseVerticalViewPager.ItemInfo> items = new ArrayList<>();
    private final BaseVerticalViewPager.ItemInfo tempItem = new BaseVerticalViewPager.ItemInfo();

    private PagerAdapter adapter;
    /** The selected page. */
    protected int curItem;
    private int expectedAdapterCount;
    private int restoredCurItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;
    private Scroller scroller;
    private boolean isScrollStarted;
    private PagerObserver observer;

    private int pageMargin;
    private int offscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    /** Offset of the first page when it is held, else no limit; lastOffset likewise. */
    private float firstOffset = -Float.MAX_VALUE;
    private float lastOffset = Float.MAX_VALUE;

    private boolean inLayout;
    private boolean populatePending;
    private boolean firstLayout = true;

    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    private int touchSlop;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    private int activePointerId = INVALID_POINTER;
    private VelocityTracker velocityTracker;
    private int minimumVelocity;
    private int maximumVelocity;
    private int flingDistance;
    private int closeEnough;

    private boolean fakeDragging;
    private long fakeDragBeginTime;

    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable endScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
            populate();
        }
    };

    public VerticalViewPager(Context context) {
        super(context);
        initViewPager();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private void initViewPager() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        Context context = getContext();
        scroller = new Scroller(context, VerticalViewPagerDefaults.scrollInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
        closeEnough = (int) (CLOSE_ENOUGH * density);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endScrollRunnable);
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    // ---- adapter ----

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (BaseVerticalViewPager.ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        expectedAdapterCount = 0;
        if (adapter != null) {
            if (observer == null) {
                observer = new PagerObserver();
            }
            adapter.registerDataSetObserver(observer);
            populatePending = false;
            boolean wasFirstLayout = firstLayout;
            firstLayout = true;
            expectedAdapterCount = adapter.getCount();
            if (restoredCurItem >= 0) {
                adapter.restoreState(restoredAdapterState, restoredClassLoader);
                setCurrentItemInternal(restoredCurItem, false, 0, true);
                restoredCurItem = -1;
                restoredAdapterState = null;
                restoredClassLoader = null;
            } else if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return curItem;
    }

    /** Smooth-scrolls there unless the pager has not been laid out yet. */
    public void setCurrentItem(int item) {
        populatePending = false;
        setCurrentItemInternal(item, !firstLayout, 0, false);
    }

    public void setCurrentItemSmooth(int item, boolean smoothScroll) {
        populatePending = false;
        setCurrentItemInternal(item, smoothScroll, 0, false);
    }

    /**
     * Selects item (kept within the adapter). always: go there (and settle) even when it is the
     * current page already.
     */
    protected void setCurrentItemInternal(int item, boolean smoothScroll, int velocity, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && curItem == item && items.size() != 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        if (item > curItem + offscreenPageLimit || item < curItem - offscreenPageLimit) {
            // The pages passed on the way stay until the scroll ends.
            for (BaseVerticalViewPager.ItemInfo ii : items) {
                ii.scrolling = true;
            }
        }
        boolean dispatchSelected = curItem != item;
        if (firstLayout) {
            curItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, dispatchSelected);
        }
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public void setPageMargin(int marginPixels) {
        int oldMargin = pageMargin;
        pageMargin = marginPixels;
        int height = getHeight();
        recomputeScrollPosition(height, height, marginPixels, oldMargin);
        requestLayout();
    }

    protected int getClientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    // ---- pages ----

    protected BaseVerticalViewPager.ItemInfo infoForPosition(int position) {
        for (BaseVerticalViewPager.ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private BaseVerticalViewPager.ItemInfo infoForChild(View child) {
        for (BaseVerticalViewPager.ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private BaseVerticalViewPager.ItemInfo addNewItem(int position) {
        BaseVerticalViewPager.ItemInfo ii = new BaseVerticalViewPager.ItemInfo();
        ii.position = position;
        ii.object = adapter.instantiateItem(this, position);
        ii.heightFactor = adapter.getPageWidth(position);
        int index = 0;
        while (index < items.size() && items.get(index).position < position) {
            index++;
        }
        items.add(index, ii);
        return ii;
    }

    void populate() {
        populate(curItem);
    }

    /**
     * Makes newCurrentItem the current page: holds it and offscreenPageLimit pages on each side,
     * destroys the others (but those a running scroll passes), and places them.
     */
    void populate(int newCurrentItem) {
        BaseVerticalViewPager.ItemInfo oldCurInfo = null;
        if (curItem != newCurrentItem) {
            oldCurInfo = infoForPosition(curItem);
            curItem = newCurrentItem;
        }
        if (adapter == null || populatePending || getWindowToken() == null) {
            return;
        }
        adapter.startUpdate(this);
        int count = adapter.getCount();
        expectedAdapterCount = count;
        int startPos = Math.max(0, curItem - offscreenPageLimit);
        int endPos = Math.min(count - 1, curItem + offscreenPageLimit);

        for (int i = items.size() - 1; i >= 0; i--) {
            BaseVerticalViewPager.ItemInfo ii = items.get(i);
            if ((ii.position < startPos || ii.position > endPos || ii.position >= count) && !ii.scrolling) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = startPos; pos <= endPos; pos++) {
            if (infoForPosition(pos) == null) {
                addNewItem(pos);
            }
        }

        BaseVerticalViewPager.ItemInfo curInfo = infoForPosition(curItem);
        if (curInfo != null) {
            calculatePageOffsets(curInfo, oldCurInfo);
            adapter.setPrimaryItem(this, curItem, curInfo.object);
        }
        adapter.finishUpdate(this);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.heightFactor == 0.f) {
                BaseVerticalViewPager.ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    lp.heightFactor = ii.heightFactor;
                    lp.position = ii.position;
                }
            }
        }
    }

    /** Sum of the page heights (with margins) of the pages from (inclusive) to to (exclusive). */
    private float span(int from, int to, float marginOffset) {
        float sum = 0;
        for (int pos = from; pos < to; pos++) {
            sum += adapter.getPageWidth(pos) + marginOffset;
        }
        return sum;
    }

    private void calculatePageOffsets(BaseVerticalViewPager.ItemInfo curInfo, BaseVerticalViewPager.ItemInfo oldCurInfo) {
        int count = adapter.getCount();
        int height = getClientHeight();
        float marginOffset = height > 0 ? (float) pageMargin / height : 0;
        if (oldCurInfo != null) {
            // The new current page is placed from the old one, so the scroll position stays valid.
            if (oldCurInfo.position < curInfo.position) {
                curInfo.offset = oldCurInfo.offset + span(oldCurInfo.position, curInfo.position, marginOffset);
            } else if (oldCurInfo.position > curInfo.position) {
                curInfo.offset = oldCurInfo.offset - span(curInfo.position, oldCurInfo.position, marginOffset);
            }
        }
        for (BaseVerticalViewPager.ItemInfo ii : items) {
            if (ii.position > curInfo.position) {
                ii.offset = curInfo.offset + span(curInfo.position, ii.position, marginOffset);
            } else if (ii.position < curInfo.position) {
                ii.offset = curInfo.offset - span(ii.position, curInfo.position, marginOffset);
            }
        }
        BaseVerticalViewPager.ItemInfo first = items.get(0);
        BaseVerticalViewPager.ItemInfo last = items.get(items.size() - 1);
        firstOffset = first.position == 0 ? first.offset : -Float.MAX_VALUE;
        lastOffset = last.position == count - 1 ? last.offset + last.heightFactor - 1 : Float.MAX_VALUE;
    }

    /** The page at the scroll position (its top at or above it). */
    private BaseVerticalViewPager.ItemInfo infoForCurrentScrollPosition() {
        int height = getClientHeight();
        float scrollOffset = height > 0 ? (float) getScrollY() / height : 0;
        float marginOffset = height > 0 ? (float) pageMargin / height : 0;
        BaseVerticalViewPager.ItemInfo found = null;
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseVerticalViewPager.ItemInfo ii = items.get(i);
            if (found == null || ii.offset <= scrollOffset) {
                found = ii;
                index = i;
            } else {
                break;
            }
        }
        if (found == null) {
            return null;
        }
        // A page between two held ones that are not neighbours (during a long scroll).
        int pos = found.position;
        float offset = found.offset;
        float pageHeight = found.heightFactor;
        int nextHeld = index + 1 < items.size() ? items.get(index + 1).position : adapter.getCount();
        while (pos + 1 < nextHeld && offset + pageHeight + marginOffset <= scrollOffset) {
            offset += pageHeight + marginOffset;
            pos++;
            pageHeight = adapter.getPageWidth(pos);
        }
        if (pos == found.position) {
            return found;
        }
        tempItem.position = pos;
        tempItem.offset = offset;
        tempItem.heightFactor = pageHeight;
        tempItem.object = null;
        return tempItem;
    }

    private void dataSetChanged() {
        int adapterCount = adapter.getCount();
        expectedAdapterCount = adapterCount;
        boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1 && items.size() < adapterCount;
        int newCurrItem = curItem;
        boolean isUpdating = false;
        for (int i = 0; i < items.size(); i++) {
            BaseVerticalViewPager.ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                items.remove(i);
                i--;
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (curItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(curItem, adapterCount - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == curItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            adapter.finishUpdate(this);
        }
        Collections.sort(items, VerticalViewPagerDefaults.itemComparator);
        if (needPopulate) {
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                lp.heightFactor = 0.f;
            }
            setCurrentItemInternal(newCurrItem, false, 0, true);
            requestLayout();
        }
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }

    // ---- scrolling ----

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        BaseVerticalViewPager.ItemInfo curInfo = infoForPosition(item);
        int destY = 0;
        if (curInfo != null) {
            destY = (int) (getClientHeight() * Math.max(firstOffset, Math.min(curInfo.offset, lastOffset)));
        }
        if (smoothScroll) {
            smoothScrollTo(0, destY, velocity);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll(false);
            scrollTo(0, destY);
            pageScrolled(destY);
        }
    }

    private static float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f;
        f *= 0.3f * (float) Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    private void smoothScrollTo(int x, int y, int velocity) {
        if (getChildCount() == 0) {
            return;
        }
        int sy;
        boolean wasScrolling = !scroller.isFinished();
        if (wasScrolling) {
            sy = isScrollStarted ? scroller.getCurrY() : scroller.getStartY();
            scroller.abortAnimation();
        } else {
            sy = getScrollY();
        }
        int sx = getScrollX();
        int dx = x - sx;
        int dy = y - sy;
        if (dx == 0 && dy == 0) {
            completeScroll(false);
            populate();
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(ViewPager.SCROLL_STATE_SETTLING);

        int height = getClientHeight();
        int halfHeight = height / 2;
        float distanceRatio = height > 0 ? Math.min(1f, 1.0f * Math.abs(dy) / height) : 1f;
        float distance = halfHeight + halfHeight * distanceInfluenceForSnapDuration(distanceRatio);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float pageHeight = height * adapter.getPageWidth(curItem);
            float pageDelta = pageHeight + pageMargin > 0 ? (float) Math.abs(dy) / (pageHeight + pageMargin) : 0;
            duration = (int) ((pageDelta + 1) * 100);
        }
        duration = Math.min(duration, VerticalViewPagerDefaults.scrollDuration);
        isScrollStarted = false;
        scroller.startScroll(sx, sy, dx, dy, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        isScrollStarted = true;
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
                if (!pageScrolled(y)) {
                    scroller.abortAnimation();
                    scrollTo(x, 0);
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        completeScroll(true);
    }

    private boolean pageScrolled(int yPos) {
        if (items.size() == 0) {
            if (firstLayout) {
                return false;
            }
            onPageScrolled(0, 0, 0);
            return false;
        }
        BaseVerticalViewPager.ItemInfo ii = infoForCurrentScrollPosition();
        int height = getClientHeight();
        if (ii == null || height <= 0) {
            return false;
        }
        int heightWithMargin = height + pageMargin;
        float marginOffset = (float) pageMargin / height;
        int currentPage = ii.position;
        float pageOffset = (((float) yPos / height) - ii.offset) / (ii.heightFactor + marginOffset);
        int offsetPixels = (int) (pageOffset * heightWithMargin);
        onPageScrolled(currentPage, pageOffset, offsetPixels);
        return true;
    }

    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchOnPageSelected(int position) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    private void completeScroll(boolean postEvents) {
        boolean needPopulate = scrollState == ViewPager.SCROLL_STATE_SETTLING;
        if (needPopulate) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                    if (y != oldY) {
                        pageScrolled(y);
                    }
                }
            }
        }
        populatePending = false;
        for (BaseVerticalViewPager.ItemInfo ii : items) {
            if (ii.scrolling) {
                needPopulate = true;
                ii.scrolling = false;
            }
        }
        if (needPopulate) {
            if (postEvents) {
                ViewCompat.postOnAnimation(this, endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    private void recomputeScrollPosition(int height, int oldHeight, int margin, int oldMargin) {
        if (oldHeight > 0 && !items.isEmpty()) {
            if (!scroller.isFinished()) {
                completeScroll(false);
            }
            int heightWithMargin = height - getPaddingTop() - getPaddingBottom() + margin;
            int oldHeightWithMargin = oldHeight - getPaddingTop() - getPaddingBottom() + oldMargin;
            if (oldHeightWithMargin > 0) {
                float pageOffset = (float) getScrollY() / oldHeightWithMargin;
                scrollTo(getScrollX(), (int) (pageOffset * heightWithMargin));
            }
        } else {
            BaseVerticalViewPager.ItemInfo ii = infoForPosition(curItem);
            float scrollOffset = ii != null ? Math.min(ii.offset, lastOffset) : 0;
            int scrollPos = (int) (scrollOffset * (height - getPaddingTop() - getPaddingBottom()));
            if (scrollPos != getScrollY()) {
                completeScroll(false);
                scrollTo(getScrollX(), scrollPos);
            }
        }
    }

    // ---- drags by code (auto-scroll) ----

    /** True while nobody drags the pager and it rests, so an auto-scroll may start. */
    public boolean canAutoScroll() {
        return adapter != null && adapter.getCount() > 0 && !isBeingDragged && !fakeDragging
                && scrollState == ViewPager.SCROLL_STATE_IDLE;
    }

    private boolean beginFakeDrag() {
        if (isBeingDragged) {
            return false;
        }
        fakeDragging = true;
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
        initialMotionY = lastMotionY = 0;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        long time = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0);
        velocityTracker.addMovement(ev);
        ev.recycle();
        fakeDragBeginTime = time;
        return true;
    }

    /**
     * Drags the pages by yOffset pixels as a finger would: a negative offset moves them up (toward
     * the next page). The first call starts the drag; resetScrollState ends it.
     */
    public void dragBy(int yOffset) {
        if (!fakeDragging && !beginFakeDrag()) {
            return;
        }
        if (adapter == null || items.isEmpty()) {
            return;
        }
        lastMotionY += yOffset;
        float scrollY = clampScroll(getScrollY() - yOffset);
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
        pageScrolled((int) scrollY);

        long time = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(fakeDragBeginTime, time, MotionEvent.ACTION_MOVE, 0, lastMotionY, 0);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        ev.recycle();
    }

    /** True after a drag by code, or when the pages rest between two pages. */
    public boolean needsScrollReset() {
        if (fakeDragging) {
            return true;
        }
        BaseVerticalViewPager.ItemInfo ii = infoForPosition(curItem);
        return ii != null && getScrollY() != (int) (getClientHeight() * Math.max(firstOffset, Math.min(ii.offset, lastOffset)));
    }

    /** Ends a drag by code and settles on the page it reached (or back on the current one). */
    public void resetScrollState() {
        if (fakeDragging) {
            fakeDragging = false;
            if (adapter != null && !items.isEmpty() && getClientHeight() > 0) {
                int initialVelocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    initialVelocity = (int) velocityTracker.getYVelocity();
                }
                populatePending = true;
                int height = getClientHeight();
                BaseVerticalViewPager.ItemInfo ii = infoForCurrentScrollPosition();
                float marginOffset = (float) pageMargin / height;
                int currentPage = ii.position;
                float pageOffset = (((float) getScrollY() / height) - ii.offset) / (ii.heightFactor + marginOffset);
                int totalDelta = (int) (lastMotionY - initialMotionY);
                setCurrentItemInternal(determineTargetPage(currentPage, pageOffset, initialVelocity, totalDelta),
                        true, initialVelocity, true);
            }
            resetTouch();
        } else if (!isBeingDragged) {
            scrollToItem(curItem, true, 0, false);
        }
    }

    // ---- touch ----

    private float clampScroll(float scrollY) {
        int height = getClientHeight();
        float topBound = height * firstOffset;
        float bottomBound = height * lastOffset;
        BaseVerticalViewPager.ItemInfo first = items.get(0);
        BaseVerticalViewPager.ItemInfo last = items.get(items.size() - 1);
        if (first.position != 0) {
            topBound = first.offset * height;
        }
        if (last.position != adapter.getCount() - 1) {
            bottomBound = last.offset * height;
        }
        if (scrollY < topBound) {
            return topBound;
        }
        return Math.min(scrollY, bottomBound);
    }

    private void performDrag(float y) {
        float deltaY = lastMotionY - y;
        lastMotionY = y;
        if (items.isEmpty()) {
            return;
        }
        float scrollY = clampScroll(getScrollY() + deltaY);
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
        pageScrolled((int) scrollY);
    }

    private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaY) {
        int targetPage;
        if (Math.abs(deltaY) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            float truncator = currentPage >= curItem ? 0.4f : 0.6f;
            targetPage = currentPage + (int) (pageOffset + truncator);
        }
        if (items.size() > 0) {
            BaseVerticalViewPager.ItemInfo first = items.get(0);
            BaseVerticalViewPager.ItemInfo last = items.get(items.size() - 1);
            targetPage = Math.max(first.position, Math.min(targetPage, last.position));
        }
        return targetPage;
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void startDrag(float x, float y, float dy) {
        isBeingDragged = true;
        requestParentDisallowInterceptTouchEvent(true);
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
        lastMotionY = dy > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
        lastMotionX = x;
    }

    /** Whether a child under (x, y) of v can scroll by dy itself (then it gets the drag). */
    private boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fakeDragging) {
            // A drag by code runs; the finger waits.
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float y = ev.getY(pointerIndex);
                float dy = y - lastMotionY;
                float yDiff = Math.abs(dy);
                float x = ev.getX(pointerIndex);
                float xDiff = Math.abs(x - initialMotionX);
                if (dy != 0 && canScroll(this, false, (int) dy, (int) x, (int) y)) {
                    lastMotionX = x;
                    lastMotionY = y;
                    isUnableToDrag = true;
                    return false;
                }
                if (yDiff > touchSlop && yDiff * 0.5f > xDiff) {
                    startDrag(x, y, dy);
                } else if (xDiff > touchSlop) {
                    isUnableToDrag = true;
                }
                if (isBeingDragged) {
                    performDrag(y);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;
                isScrollStarted = true;
                scroller.computeScrollOffset();
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > closeEnough) {
                    // Catch the settling pages.
                    scroller.abortAnimation();
                    populatePending = false;
                    populate();
                    isBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
                } else {
                    completeScroll(false);
                    isBeingDragged = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fakeDragging) {
            // A drag by code runs; the finger waits.
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                scroller.abortAnimation();
                populatePending = false;
                populate();
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    resetTouch();
                    break;
                }
                float y = ev.getY(pointerIndex);
                if (!isBeingDragged) {
                    float yDiff = Math.abs(y - lastMotionY);
                    float x = ev.getX(pointerIndex);
                    float xDiff = Math.abs(x - lastMotionX);
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        startDrag(x, y, y - initialMotionY);
                    }
                }
                if (isBeingDragged) {
                    performDrag(y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged && !items.isEmpty() && getClientHeight() > 0) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    populatePending = true;
                    int height = getClientHeight();
                    BaseVerticalViewPager.ItemInfo ii = infoForCurrentScrollPosition();
                    float marginOffset = (float) pageMargin / height;
                    int currentPage = ii.position;
                    float pageOffset = (((float) getScrollY() / height) - ii.offset) / (ii.heightFactor + marginOffset);
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    float y = pointerIndex >= 0 ? ev.getY(pointerIndex) : lastMotionY;
                    int totalDelta = (int) (y - initialMotionY);
                    setCurrentItemInternal(determineTargetPage(currentPage, pageOffset, initialVelocity, totalDelta),
                            true, initialVelocity, true);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    scrollToItem(curItem, true, 0, false);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                int index = ev.findPointerIndex(activePointerId);
                if (index >= 0) {
                    lastMotionY = ev.getY(index);
                }
                break;
            }
            default:
                break;
        }
        ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void resetTouch() {
        activePointerId = INVALID_POINTER;
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ---- layout ----

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        if (inLayout) {
            ((LayoutParams) params).needsMeasure = true;
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (inLayout) {
            removeViewInLayout(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        inLayout = true;
        populate();
        inLayout = false;

        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                float factor = lp.heightFactor > 0 ? lp.heightFactor : 1f;
                int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, (int) (childHeight * factor)), MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
                lp.needsMeasure = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            recomputeScrollPosition(h, oldh, pageMargin, pageMargin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth = r - l - getPaddingLeft() - getPaddingRight();
        int childHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || adapter == null) {
                continue;
            }
            BaseVerticalViewPager.ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.needsMeasure) {
                lp.needsMeasure = false;
                float factor = lp.heightFactor > 0 ? lp.heightFactor : 1f;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, (int) (childHeight * factor)), MeasureSpec.EXACTLY));
            }
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop() + (int) (childHeight * ii.offset);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        if (firstLayout) {
            scrollToItem(curItem, false, 0, false);
        }
        firstLayout = false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** A page's layout values: its height in client heights and its adapter position. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int gravity;
        float heightFactor = 0.f;
        boolean needsMeasure;
        int position;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, VerticalViewPagerDefaults.layoutGravityAttrs);
            gravity = a.getInteger(0, Gravity.TOP);
            a.recycle();
        }
    }

    // ---- state ----

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.position = curItem;
        if (adapter != null) {
            ss.adapterState = adapter.saveState();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (adapter != null) {
            adapter.restoreState(ss.adapterState, ss.loader);
            setCurrentItemInternal(ss.position, false, 0, true);
        } else {
            restoredCurItem = ss.position;
            restoredAdapterState = ss.adapterState;
            restoredClassLoader = ss.loader;
        }
    }

    /** The current page and the adapter's own state. */
    public static class SavedState extends BaseSavedState {
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
