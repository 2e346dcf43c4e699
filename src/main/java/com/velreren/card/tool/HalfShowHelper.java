package com.velreren.card.tool;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the items and gaps of a one-row list: the list alternates gaps and items (even positions
 * are gaps). When all items fit ("aver" of them or fewer), the gaps share the room left; otherwise
 * the gaps are the given margin and the last visible item shows only in half, so that the row
 * looks scrollable.
 */
public class HalfShowHelper {

    private int mTotalCount;
    private final int mItemWidth;
    private final int mShowWidth;
    private final int mMargin;
    private final int mAver;

    /**
     * @param totalCount the number of list positions (gaps and items)
     * @param itemWidth  the width of an item
     * @param showWidth  the width the row shows
     * @param margin     the gap between two items when they do not all fit
     * @param aver       how many items show whole
     */
    public HalfShowHelper(int totalCount, int itemWidth, int showWidth, int margin, int aver) {
        mTotalCount = totalCount;
        mItemWidth = itemWidth;
        mShowWidth = showWidth;
        mMargin = margin;
        mAver = aver;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    /** Sizes the view at the position: a gap or an item. */
    public void setAverage(View view, int position) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = position % 2 == 0 ? getChildMargin() : mItemWidth;
        view.setLayoutParams(lp);
    }

    /** The width of a gap. */
    protected int getChildMargin() {
        int items = mTotalCount / 2;
        if (items > 0 && items <= mAver) {
            return Math.max(0, (mShowWidth - items * mItemWidth) / (items + 1));
        }
        if (mMargin > 0) {
            return mMargin;
        }
        return Math.max(0, (int) ((mShowWidth - mItemWidth * (mAver + 0.5f)) / (mAver + 1)));
    }
}
