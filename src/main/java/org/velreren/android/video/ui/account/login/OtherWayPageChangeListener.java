/*
 * Highlights the page indicator dot that matches the selected pager page, setting it fully opaque
 * and every other dot to 0.3 alpha; the scroll callbacks do nothing.
 */
package org.velreren.android.video.ui.account.login;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.List;

public class OtherWayPageChangeListener implements ViewPager.OnPageChangeListener {
    private List<View> mPoints;

    public OtherWayPageChangeListener(List<View> points) {
        mPoints = points;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dots pair with pages by index, so a position past the end of the list leaves every dot
        // dimmed.
        for (int i = 0; i < mPoints.size(); i++) {
            if (position == i) {
                mPoints.get(i).setAlpha((float) 1);
            } else {
                mPoints.get(i).setAlpha((float) 0.3);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
