package com.velreren.video.speaker.categorylib.filter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A one-row list that scrolls sideways: items side by side at their own width, dragged or flung
 * by touch, a tap reporting an item click. The children are the visible items only, in order, so
 * getChildAt(i) is the item at getFirstVisiblePosition() + i. Made for short lists (filter tags):
 * each item's view is made once per data change.
 */
public class HorizontalListViewNew extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private View[] itemViews = new View[0];
    private int[] itemLefts = new int[0];
    private int totalWidth;
    private int scrollOffset;
    private boolean dataChanged = true;
    private int firstVisible;
    private int lastVisible = -1;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private MotionEvent downEvent;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            scrollOffset = 0;
            requestLayout();
        }
    };

    public HorizontalListViewNew(Context context) {
        this(context, null);
    }

    public HorizontalListViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollOffset(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstVisible + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scroller.forceFinished(true);
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToItemFromLeft(position);
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisible;
    }

    @Override
    public int getLastVisiblePosition() {
        return lastVisible;
    }

    /** Puts the item at the left edge (as far as the list can scroll). */
    public void scrollToItemFromLeft(int position) {
        if (dataChanged || position < 0 || position >= itemLefts.length) {
            // Not laid out yet: apply once the items are measured.
            final int target = position;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!dataChanged && target >= 0 && target < itemLefts.length) {
                        setScrollOffset(itemLefts[target]);
                    }
                }
            });
            return;
        }
        scroller.forceFinished(true);
        setScrollOffset(itemLefts[position]);
    }

    /** Scrolls smoothly until the item is fully in view on the right. */
    public void scrollToNextItem(int position) {
        if (position < 0 || position >= itemViews.length) {
            return;
        }
        int right = itemLefts[position] + itemViews[position].getMeasuredWidth();
        int target = Math.min(right - getContentWidth(), maxScroll());
        if (target > scrollOffset) {
            scroller.startScroll(scrollOffset, 0, target - scrollOffset, 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A sideways drag is taken from the items once it passes the touch slop; taps stay theirs.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downEvent != null && Math.abs(ev.getX() - downEvent.getX()) > touchSlop) {
                    gestureDetector.onTouchEvent(downEvent);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        buildItemsIfNeeded(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (View item : itemViews) {
                tallest = Math.max(tallest, item.getMeasuredHeight());
            }
            tallest += getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(tallest, height) : tallest;
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        buildItemsIfNeeded(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        positionChildren();
    }

    private void buildItemsIfNeeded(int heightMeasureSpec) {
        if (!dataChanged) {
            return;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        itemViews = new View[count];
        itemLefts = new int[count];
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int x = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, this);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            itemViews[i] = item;
            itemLefts[i] = x;
            x += item.getMeasuredWidth();
        }
        totalWidth = x;
        dataChanged = false;
    }

    private void setScrollOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, maxScroll()));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            positionChildren();
            invalidate();
        }
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        return Math.max(0, totalWidth - getContentWidth());
    }

    /** Attaches the visible items, in order, at their place for the current scroll offset. */
    private void positionChildren() {
        removeAllViewsInLayout();
        int width = getContentWidth();
        firstVisible = 0;
        lastVisible = -1;
        boolean any = false;
        for (int i = 0; i < itemViews.length; i++) {
            int itemLeft = itemLefts[i] - scrollOffset;
            int itemRight = itemLeft + itemViews[i].getMeasuredWidth();
            if (itemRight <= 0 || itemLeft >= width) {
                continue;
            }
            if (!any) {
                firstVisible = i;
                any = true;
            }
            lastVisible = i;
            View item = itemViews[i];
            addViewInLayout(item, -1, item.getLayoutParams(), true);
            int l = getPaddingLeft() + itemLeft;
            int t = getPaddingTop();
            item.layout(l, t, l + item.getMeasuredWidth(), t + item.getMeasuredHeight());
        }
    }
}
