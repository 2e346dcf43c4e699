/*
 * Dims every page indicator view except the one for the selected ViewPager page, matching page
 * position to list index one-to-one.
 */
package app.account;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AlphaPageListener implements ViewPager.OnPageChangeListener {

    private List<View> alphaViews;

    public AlphaPageListener(List<View> alphaViews) {
        this.alphaViews = alphaViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page i maps to alphaViews.get(i), so selecting page 2 of four leaves indices 0, 1 and 3
        // at 0.3f; a position past the list's end leaves every view dimmed.
        for (int i = 0; i < alphaViews.size(); i++) {
            if (position == i) {
                alphaViews.get(i).setAlpha(1f);
            } else {
                alphaViews.get(i).setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
