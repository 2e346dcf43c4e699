/*
 * A horizontal LinearLayoutManager that places every adapter item in one row from left to right,
 * each drawn over the one before it by twice itemSpacing.
 */
package com.iqiyi.pay.qrcode.zalrivel.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OverlappingLayoutManager(
        private val itemSpacing: Int,
        private val context: Context
) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        // Every layout pass drops the attached views and rebuilds all items from position 0, so it
        // ignores the scroll offset and the layout state. For example, with items 100px wide and
        // itemSpacing 30, the items start at x = 0, 40 and 80.
        detachAndScrapAttachedViews(recycler)
        // Layout all the items.
        var ex = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            layoutDecorated(view, ex, 0, ex + w, h)
            // The next item overlaps this one by twice the spacing.
            ex += w - itemSpacing * 2
        }
    }

}
