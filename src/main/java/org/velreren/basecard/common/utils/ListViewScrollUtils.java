/*
 * Smooth-scrolls a ListView so a given item lands at an offset from the list's top, working either
 * on the list itself or on the parent of a child view. The child-based variants do nothing unless
 * the child's direct parent is a ListView. smoothScrollTopByRate derives the offset from a padding
 * rate; the trackMask and trackMotion helpers choose an offset from where a view currently sits
 * relative to its parent.
 */
package org.velreren.basecard.common.utils;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

public class ListViewScrollUtils {
    public static void smoothScrollToPositionFromTop(View child, int position) {
        smoothScrollToPositionFromTop(child, position, 0);
    }

    public static void smoothScrollToPositionFromTop(View child, int position, int offset) {
        ViewParent parent = child.getParent();
        if (parent instanceof ListView) {
            ListView listView = (ListView) parent;
            listView.smoothScrollToPositionFromTop(position, offset);
        }
    }

    public static void smoothScrollToPositionFromTop(ListView listview, int position, int offset, int duration) {
        if (listview == null) {
            return;
        }
        listview.smoothScrollToPositionFromTop(position, offset, duration);
    }


    public static void smoothScrollTopByRate(ListView listview, int position, int totalHeight, float paddingRate) {
        // This is the target's index among the laid-out children; an offset is computed only when
        // the target is visible and is not the first child.
        int current = position - listview.getFirstVisiblePosition();
        int offset = 0;
        if (current > 0 && current < listview.getChildCount()) {
            View target = listview.getChildAt(current);
            if (totalHeight <= 0) {
                totalHeight = target.getMeasuredHeight();
            }
            if (paddingRate <= 0) {
                //nothing to do, 由于此处paddingRate      offset=0，不能返回默认值，要忽略下面的if判断
            } else if (paddingRate == 1) {
                // A rate of exactly 1 lines the item's bottom up with the list's bottom: a list
                // height of 1000 and an item height of 200 give an offset of 800.
                offset = listview.getHeight() - totalHeight;
            } else {
                if (paddingRate > 1) {
                    // Rates above 1 are used as an absolute pixel offset.
                    offset = (int) paddingRate;
                } else {
                    // Rates between 0 and 1 center the item at that fraction of the list height:
                    // 1000 * 0.3 - 200 / 2 = 200.
                    offset = (int) (listview.getHeight() * paddingRate - (totalHeight / 2));
                }
            }

            if (target != null) {
                int top = target.getTop();
                // Skips the scroll when the item already sits above the wanted offset.
                if (top < offset) {
                    return;
                }
            }
        }
        // When the target is the first visible child or is off-screen, offset stays 0, so it
        // scrolls to the top.
        listview.smoothScrollToPositionFromTop(position, offset);
    }

    /**
     * 处理listview当landingMaskHeight超出列表范围的两种情况：<br>
     * 1. landingMaskHeight在列表上边超出，即getTop()是负值<br>
     * 2. landingMaskHeight在列表下边超出，即getBottom()的值大于getMeasuredHeight()<br>
     * 处理方法：上边超出时滚动到列表顶部，下边超出时滚动到列表高度的1/2处
     *
     * @param landingMaskView 弹层视图
     * @param position        弹层视图在listview的第几个
     */
    public static void trackMaskMotionScroll(View landingMaskView, int position) {
        try {
            ViewParent parent = landingMaskView.getParent();
            int viewParentMeasuredHeight = ((View) parent).getMeasuredHeight();
            if (landingMaskView.getTop() < 0) {
                smoothScrollToPositionFromTop(landingMaskView, position);
            } else if (landingMaskView.getBottom() > viewParentMeasuredHeight) {
                smoothScrollToPositionFromTop(landingMaskView, position, viewParentMeasuredHeight / 2);
            }
        } catch (Exception e) {
            CardLog.e("ListViewScrollUtils", e);
        }
    }

    /**
     * 当landingMaskHeight为负值时，将position位置滚动到距列表顶部 item.getTop() + landingMaskHeight 处
     *
     * @param item              列表中的视图
     * @param position          视图在listview的第几个
     * @param landingMaskHeight 偏移量
     */
    public static void trackMotionScroll(View item, int position, int landingMaskHeight) {
        int top = item.getTop();
        if (landingMaskHeight < 0) {
            smoothScrollToPositionFromTop(item, position, top + landingMaskHeight);
        }
    }
}
