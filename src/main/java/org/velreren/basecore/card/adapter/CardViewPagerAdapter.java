/*
 * Serves a list of prepared views as ViewPager pages and caches each page's measured height by
 * position so a pager can size itself to its pages. setViews swaps the list and clears that cache.
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page after a data change.
 */
package org.velreren.basecore.card.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

public class CardViewPagerAdapter extends PagerAdapter {
    private LinkedList<View> mViews;
    private SparseIntArray mItemsHeight;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The height cache is created lazily here, so getCount must run before getMaxItemHeight
        // reads it.
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(mViews == null? 0 : mViews.size());
        }
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getMaxItemHeight(ViewGroup container, int position, int widthMeasureSpec, int heightMeasureSpec) {
        // A cached height of 0 counts as missing, so such a page is measured again.
        if (mItemsHeight.get(position) > 0) {
            return mItemsHeight.get(position);
        }

        int itemHeight = 0;
        if (getCount() > 0) {
            View view = mViews.get(position);
            // The page is measured at its natural height.
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom();
            mItemsHeight.put(position, itemHeight);
        }

        return itemHeight;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    public void setViews(LinkedList<View> views) {
        mViews = views;
        if (mItemsHeight != null) {
            mItemsHeight.clear();
        }
    }
}
