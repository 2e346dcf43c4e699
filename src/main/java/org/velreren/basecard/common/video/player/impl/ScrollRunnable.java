/*
 * Scrolls a list view so that a target video's list position moves toward the top, as a task that
 * can be queued and interrupted. run() reads the position and scroll rate from scrollData,
 * converts rates above 1 with ScreenUtils.pxToPx, then calls
 * ScrollTansfromUtils.smoothScrollToTopByRate with the stored offset. equals and hashCode compare
 * the title data, scroll data and view group, so equal tasks can be found in collections or
 * removed from handlers.
 */
package org.velreren.basecard.common.video.player.impl;

import android.view.ViewGroup;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ScrollTansfromUtils;
import org.velreren.basecard.common.video.model.CardVideoData;

public class ScrollRunnable implements IScrollInterruptRunnable {
    private static final String TAG = "ScrollRunnable";
    /**
     * Offset passed straight to the scroll call; it is not part of equals or hashCode, so tasks
     * that differ only in offset count as equal.
     */
    int offset;
    ViewGroup mViewGroup;
    CardVideoData titleData;
    CardVideoData scrollData;

    public ScrollRunnable(ViewGroup parentView, int offset, CardVideoData titleData, CardVideoData scrollData) {
        this.offset = offset;
        this.titleData = titleData;
        this.scrollData = scrollData;
        this.mViewGroup = parentView;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ScrollRunnable that = (ScrollRunnable) o;

        if (titleData != null ? !titleData.equals(that.titleData) : that.titleData != null)
            return false;
        if (scrollData != null ? !scrollData.equals(that.scrollData) : that.scrollData != null)
            return false;
        return mViewGroup != null ? mViewGroup.equals(that.mViewGroup) : that.mViewGroup == null;

    }

    @Override
    public int hashCode() {
        int result = titleData != null ? titleData.hashCode() : 0;
        result = 31 * result + (scrollData != null ? scrollData.hashCode() : 0);
        result = 31 * result + (mViewGroup != null ? mViewGroup.hashCode() : 0);
        return result;
    }

    @Override
    public void run() {
        // run() requires non-null scrollData, and toString requires non-null titleData.
        int prePreLoadFirstPositon = scrollData.postion;
        float rate = scrollData.getScrollRate();
        // Rates of 1 or less go to the scroll call unchanged; larger values are treated as pixels
        // and passed through pxToPx first.
        if (rate > 1) {//大于1时按像素值换算
            rate = ScreenUtils.pxToPx(rate);
        }
        ScrollTansfromUtils.smoothScrollToTopByRate(mViewGroup, prePreLoadFirstPositon, offset, rate);
    }

    @Override
    public String toString() {
        return "ScrollRunnable title:" + titleData.getVideoTitle();
    }
}
