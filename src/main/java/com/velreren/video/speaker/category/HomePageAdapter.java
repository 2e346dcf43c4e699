package com.velreren.video.speaker.category;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.speaker.util.StringUtils;

/**
 * Pager adapter for the home page views.
 */

public class HomePageAdapter extends PagerAdapter {

	/**
	 * This stays null until setData is called, and the count is then 0.
	 */
	private List<View> mPagerList;

	@Override
	public int getCount() {
		if (StringUtils.isEmptyList(mPagerList))
			return 0;
		return mPagerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPagerList.get(position), 0);
		return mPagerList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that was added, even after setData has swapped the list.
		container.removeView((View) object);
	}

	public void setData(List<View> views) {
		mPagerList = views;
	}

}
