/*
 * Linear layout manager whose smooth scrolls end with the target item centred in the list rather
 * than just brought into view, at a speed scaled by screen density.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * The four-argument form is the one RecyclerView calls when a layout manager is named in a
     * layout attribute.
     */
    public CenterLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(final Context context) {
            super(context);
        }

        /**
         * Milliseconds per pixel: at 480 dpi this gives 0.375, so a 1000-pixel scroll takes about
         * 375 ms.
         */
        @Override protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
            return 180f / (float) displayMetrics.densityDpi;
        }

        // Offset that moves the view's centre onto the box's centre.
        @Override public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd, final int snapPreference) {
            // Example: a box from 0 to 1000 and a view from 100 to 300 give 500 - 200 = 300,
            // shifting the view 300 pixels toward the end. snapPreference is ignored.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

}
