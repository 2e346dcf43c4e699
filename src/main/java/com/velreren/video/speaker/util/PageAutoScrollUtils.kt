/*
 * Reports whether a RecyclerView's first or last adapter item is fully visible, returning false
 * when there is no layout manager or, for the last item, no adapter. It also holds constants named
 * for scroll handler messages, an offset and a delay.
 */
package com.velreren.video.speaker.util

import androidx.recyclerview.widget.RecyclerView
import listutils.ListPositionUtils

object PageAutoScrollUtils {
    const val HANDLER_MSG_START_SCROLL_UP: Int = 0x00000010
    const val HANDLER_MSG_START_SCROLL_DOWN: Int = 0x00000020

    const val AUTO_SCROLL_OFFSET: Int = 10
    const val HANDLER_START_SCROLL_DURATION: Long = 30

    //判断第一个item是否完全显示
    fun seeFirstItemCompletely(recycleView: RecyclerView): Boolean {
        return if (recycleView.layoutManager != null) {
            ListPositionUtils.getFirstCompletelyVisiblePosition(recycleView) == 0
        } else {
            false
        }
    }

    //判断最后一个item是否完全显示
    fun seeLastItemCompletely(recycleView: RecyclerView): Boolean {
        return if (recycleView.layoutManager != null && recycleView.adapter != null)
            // The last index is itemCount - 1, so with 5 items it must be 4.
            ListPositionUtils.getLastCompletelyVisiblePosition(recycleView) == (recycleView.adapter?.itemCount
                ?: 0) - 1
        else false
    }
}
