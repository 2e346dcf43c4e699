package org.velreren.basecard.common.utils;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll helpers for RecyclerView, the counterpart of {@link ListViewScrollUtils}.
 */
public class RecyclerViewScrollUtils {

    private RecyclerViewScrollUtils() {
    }

    /**
     * Smoothly scrolls until the item at position is at the top of the list.
     */
    public static void smoothScrollToTop(RecyclerView recyclerView, int position) {
        smoothScrollWithOffset(recyclerView, position, 0);
    }

    /**
     * Smoothly scrolls the item at position to an offset from the top worked out from paddingRate:
     * 0 or less puts it at the top, 1 puts its bottom at the list's bottom, a rate between 0 and 1
     * puts its centre at that fraction of the list height, and a rate above 1 is an offset in
     * pixels. totalHeight is the item height to use; 0 or less takes the item's measured height.
     * An item already above that line is left in place.
     */
    public static void smoothScrollToTopByRate(RecyclerView recyclerView, int position, int totalHeight, float paddingRate) {
        if (recyclerView == null) {
            return;
        }
        int offset = 0;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View target = lm == null ? null : lm.findViewByPosition(position);
        if (target != null) {
            if (totalHeight <= 0) {
                totalHeight = target.getMeasuredHeight();
            }
            if (paddingRate <= 0) {
                offset = 0;
            } else if (paddingRate == 1) {
                offset = recyclerView.getHeight() - totalHeight;
            } else if (paddingRate > 1) {
                offset = (int) paddingRate;
            } else {
                offset = (int) (recyclerView.getHeight() * paddingRate - (totalHeight / 2));
            }
            if (target.getTop() < offset) {
                return;
            }
        }
        smoothScrollWithOffset(recyclerView, position, offset);
    }

    /**
     * When landingMaskHeight is negative, scrolls the list holding view up by that much, so the
     * view's top moves to top + landingMaskHeight.
     */
    public static void triggerMatchSmoothScroll(View view, int landingMaskHeight) {
        ViewParent parent = view.getParent();
        if (parent instanceof RecyclerView && landingMaskHeight < 0) {
            ((RecyclerView) parent).smoothScrollBy(0, -landingMaskHeight);
        }
    }

    /**
     * Brings a view that overflows its list into sight: one cut at the top is scrolled to the top,
     * one cut at the bottom is scrolled to half the list's height.
     */
    public static void triggerPositionSmoothScroll(View view, int position) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) parent;
        int parentHeight = recyclerView.getMeasuredHeight();
        if (view.getTop() < 0) {
            recyclerView.smoothScrollBy(0, view.getTop());
        } else if (view.getBottom() > parentHeight) {
            recyclerView.smoothScrollBy(0, view.getTop() - parentHeight / 2);
        }
    }

    /**
     * Jumps to position with its start offset from the list's start, for linear and staggered
     * layouts; other layouts just scroll to the position.
     */
    public static void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (lm != null) {
            lm.scrollToPosition(position);
        }
    }

    /**
     * Smoothly scrolls until the item at position is in the middle of the list.
     */
    public static void scrollDistanceToCenter(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0 || recyclerView.getLayoutManager() == null) {
            return;
        }
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }

    /**
     * Vertical distance by which the list must scroll its content so that child is fully visible.
     * snapPreference -1 aligns child with the top, 1 with the bottom, 0 moves it the least.
     * A positive result moves the content down.
     */
    public static int calcDyToMakeVisible(RecyclerView recyclerView, View child, int snapPreference) {
        if (recyclerView == null || child == null) {
            return 0;
        }
        RecyclerView.LayoutParams params = child.getLayoutParams() instanceof RecyclerView.LayoutParams
                ? (RecyclerView.LayoutParams) child.getLayoutParams() : null;
        int top = child.getTop() - (params == null ? 0 : params.topMargin);
        int bottom = child.getBottom() + (params == null ? 0 : params.bottomMargin);
        int start = recyclerView.getPaddingTop();
        int end = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        switch (snapPreference) {
            case LinearSmoothScroller.SNAP_TO_START:
                return start - top;
            case LinearSmoothScroller.SNAP_TO_END:
                return end - bottom;
            default:
                int dtStart = start - top;
                if (dtStart > 0) {
                    return dtStart;
                }
                int dtEnd = end - bottom;
                if (dtEnd < 0) {
                    return dtEnd;
                }
                return 0;
        }
    }

    private static void smoothScrollWithOffset(RecyclerView recyclerView, int position, final int offset) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return boxStart + offset - viewStart;
            }
        };
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
}
