/*
 * Adapts a ViewPager2 to the pull-to-refresh base layout, with the page as the unit of position,
 * so first and last visible positions are both the current item. Edge detection comes from a
 * page-change callback registered in createContentView, which updates atTop and atBottom on each
 * onPageScrolled. isPullingDown and isAtLoadPosition read those flags together with the current
 * item. canPullDown and canPullUp let any usable pager start a pull before the pull indicator has
 * moved; after that, the pull may continue only while the pager is on its first or last page.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.datetime.FloatCompare;

import org.velreren.basecore.widget.ptr.internal.IPtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;

public class PtrSimpleViewPager2 extends PtrSimpleLayout<ViewPager2> {
    /**
     * Set by the page-change callback: true when page 0 is shown with no scroll offset.
     */
    protected boolean atTop;
    /**
     * Set by the page-change callback: true when the scrolled position equals the last page index.
     * It stays false with no adapter, since the position is then compared with -1.
     */
    protected boolean atBottom;

    public PtrSimpleViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addScrollListener(PtrScrollListener<ViewPager2> listener) {
        // This class doesen't support scroll listener.
    }

    @Override
    protected boolean isRefreshOrLoading() {
        return contentView == null
                || contentView.getAdapter() == null
                || contentView.getAdapter().getItemCount() == 0;
    }

    @Override
    protected boolean canPullDown() {
        // No pull without a pager, a refresh header and a non-empty adapter.
        if(contentView == null || refreshView == null || isRefreshOrLoading()) {
            return false;
        }
        // While the pull has not left the start, any ready state counts as reached
        // without checking position.
        if (!ptrIndicator.isMoved()) {
            return true;
        }
        // This local hides the field of the same name: it checks that the header's top is at or
        // above the pager's top, while the field tracks the page position.
        final boolean atTop = refreshView.getTop() <= contentView.getTop();
        if (pullRefreshEnabled && isPullingDown() && atTop) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canPullUp() {
        // Loading also needs a load view, and either pull-load enabled or
        // scrollEnabledAfterDisabled set.
        if (contentView == null || loadView == null || isRefreshOrLoading() || (!pullLoadEnabled && !scrollEnabledAfterDisabled)) {
            return false;
        }
        if (!ptrIndicator.isMoved()) {
            return true;
        }
        return isAtLoadPosition();
    }

    @Override
    public int getFirstVisiblePosition() {
        // A pager shows one page, so the current item serves as both the first and the last
        // visible position.
        return contentView.getCurrentItem();
    }

    @Override
    public IPtrAdapter getIAdapter() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        if (adapter instanceof IPtrAdapter) {
            return (IPtrAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return contentView.getCurrentItem();
    }

    @Override
    protected int getListPaddingBottom() {
        return contentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return contentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return contentView.getPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return contentView.getPaddingTop();
    }

    @Override
    protected void moveContent(int offset) {
    }

    @Override
    protected boolean isPullingDown() {
        // The current item and the flag must both agree, because the flag reflects only the latest
        // onPageScrolled call.
        return contentView != null
                && contentView.getCurrentItem() == 0
                && atTop;
    }

    @Override
    protected boolean isAtLoadPosition() {
        // With 5 pages this needs current item 4 and atBottom set by the callback.
        return contentView != null
                && contentView.getAdapter() != null
                && contentView.getCurrentItem() == contentView.getAdapter().getItemCount() - 1
                && atBottom;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setEnableNestedScroll(true);
    }

    @Override
    protected ViewPager2 createContentView(Context context) {
        ViewPager2 viewPager2 = new ViewPager2(context);
        viewPager2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager2.setLayoutParams(generateDefaultLayoutParams());
        Drawable bg = getBackground();
        if (bg != null) {
            viewPager2.setBackgroundDrawable(bg);
        }
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Uses FloatCompare.isEqual instead of ==; position 0 with offset 0.3 means the
                // pager is part-way to page 1, so atTop is false.
                atTop = position == 0 && FloatCompare.isEqual(positionOffset, 0.0F);
                // Ignores positionOffset; with 5 pages atBottom is true whenever the reported
                // position is 4.
                atBottom = position == (contentView != null && contentView.getAdapter() != null ? contentView.getAdapter().getItemCount() - 1 : -1);
            }
        });
        return viewPager2;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IPtrAdapter iadapter) {
        if (iadapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) iadapter);
        } else if (iadapter == null) {
            setAdapter(null);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // This class doesen't support layoutManager.
    }
}
