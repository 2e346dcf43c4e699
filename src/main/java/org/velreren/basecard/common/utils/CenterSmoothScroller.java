/*
 * Scrolls a RecyclerView smoothly so the target item ends centered in the visible area instead of
 * aligned to an edge, and reports when the scroll finishes. Register a listener with
 * setScrollerListener before the scroll starts; onStop forwards the stop to it.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.PointF;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterSmoothScroller extends LinearSmoothScroller {
    private IScrollerListener mScrollerListener;

    /**
     * 回調接口
     */
    public interface IScrollerListener {
        void onStop();
    }

    public CenterSmoothScroller(Context context) {
        super(context);

    }

    @Override
    @Nullable
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int viewMid = viewStart + (viewEnd - viewStart) / 2;
        int boxMid = boxStart + (boxEnd - boxStart) / 2;

        // Returns the shift that puts the item's midpoint on the box's midpoint, ignoring
        // snapPreference: a view at 100..200 (mid 150) in a box at 0..1000 (mid 500) gives 350.
        return boxMid - viewMid;

    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mScrollerListener) {
            mScrollerListener.onStop();
        }
    }

    public void setScrollerListener(IScrollerListener scrollerListener) {
        mScrollerListener = scrollerListener;
    }
}
