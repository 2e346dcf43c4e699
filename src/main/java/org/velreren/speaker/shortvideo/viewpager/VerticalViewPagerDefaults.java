/*
 * Shared constants for the vertical pager: the layout_gravity attribute lookup, a scroll easing
 * curve, an ordering for page entries by position, and a mutable default scroll duration.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.view.animation.Interpolator;

import java.util.Comparator;

public class VerticalViewPagerDefaults {

    public static final int[] layoutGravityAttrs = new int[]{
            android.R.attr.layout_gravity
    };
    public static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Quintic ease-out that rises fast and then flattens, for example t 0.5 becomes -0.5,
            // whose fifth power -0.03125 plus 1 gives 0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    public static final Comparator<BaseVerticalViewPager.ItemInfo> itemComparator = new Comparator<BaseVerticalViewPager.ItemInfo>(){
        @Override
        public int compare(BaseVerticalViewPager.ItemInfo itemInfo, BaseVerticalViewPager.ItemInfo itemInfo2) {
            return itemInfo.position - itemInfo2.position;
        }
    };
    public static int scrollDuration = 600;
}
