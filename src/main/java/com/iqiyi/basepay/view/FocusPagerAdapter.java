/*
 * Serves a list of prebuilt views as ViewPager pages, adding each to the container when shown and
 * removing it when destroyed.
 */
package com.iqiyi.basepay.view;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FocusPagerAdapter extends PagerAdapter {
    List<View> mList;

    public FocusPagerAdapter(@NonNull List<View> list) {
        mList = list;
    }

    /**
     * Leaves mList null, so setContent must run before the pager asks for getCount.
     */
    public FocusPagerAdapter() {

    }

    public void setContent(@NonNull List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions past the end of the list defer to the base PagerAdapter.
        if (mList.size() > position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }

        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
     * lets setContent replace the whole list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
