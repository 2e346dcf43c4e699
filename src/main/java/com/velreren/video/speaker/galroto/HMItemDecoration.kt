/*
 * Adds horizontal and bottom spacing around certain block cells in grid and staggered-grid lists.
 * getItemOffsets picks a path from the child's layout params type. The grid or staggered helper
 * then keeps only certain view holder types and reads the span count and span index. setItemOffset
 * turns those into left, right and bottom insets, using two sizes fixed once in init.
 */
package com.velreren.video.speaker.galroto

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.response.LayoutSizes
import com.velreren.video.speaker.galroto.block.HMCategoryBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMChildRoleViewHolder
import com.velreren.video.speaker.galroto.block.HMNewFilmSubscribeBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMStaggeredViewHolder
import com.velreren.video.speaker.galroto.block.HMSuikeViewHolder
import com.velreren.video.speaker.vipcenter.HMVipCenterBenefitBlockViewHolder

class HMItemDecoration : RecyclerView.ItemDecoration() {
    private val mRowPaddingLeft: Int
    private val mBlockGap: Int

    private fun setGridItemOffset(outRect: Rect, view: View, parent: RecyclerView) {
        val viewHolder = parent.getChildViewHolder(view)
        // Holders of any other type leave outRect as RecyclerView passed it.
        if (viewHolder is HMVipCenterBenefitBlockViewHolder || viewHolder is HMStaggeredViewHolder || viewHolder is HMCategoryBlockViewHolder || viewHolder is HMNewFilmSubscribeBlockViewHolder || viewHolder is HMSuikeViewHolder) {
            val lp = view.layoutParams as GridLayoutManager.LayoutParams
            setItemOffset(outRect, (parent.layoutManager as GridLayoutManager).spanCount, lp.spanIndex, viewHolder)
        }
    }

    private fun setItemOffset(
        outRect: Rect,
        spanCount: Int,
        index: Int,
        viewHolder: RecyclerView.ViewHolder?
    ) {
        var bottomOffset = mBlockGap
        // Blocks for which GalroToAd.isEmptyAdBlock is true get no bottom gap, so they add no
        // vertical space.
        if (viewHolder is HMStaggeredViewHolder && GalroToAd.isEmptyAdBlock(viewHolder.mBlock)) {
            bottomOffset = 0
        }
        // The row padding is shared out between the gaps of one row.
        val left = mRowPaddingLeft / (spanCount - 1)
        // Example with spanCount 3 and mRowPaddingLeft 30: left is 15, so span 0 gets 30 left and
        // 0 right, span 1 gets 15 and 15, and span 2 gets 0 and 30; every cell loses 30 in all, so
        // the column widths stay equal.
        val rightOffset: Int = left * (index % spanCount)
        val leftOffset = left * (spanCount - index % spanCount - 1)
        // Top stays 0, so the vertical gap comes only from the bottom inset.
        outRect[leftOffset, 0, rightOffset] = bottomOffset
    }

    private fun setStaggeredGridItemOffset(outRect: Rect, view: View, parent: RecyclerView) {
        val viewHolder = parent.getChildViewHolder(view)
        if (viewHolder is HMStaggeredViewHolder || viewHolder is HMChildRoleViewHolder || viewHolder is HMSuikeViewHolder) {
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            setItemOffset(
                outRect,
                (parent.layoutManager as StaggeredGridLayoutManager).spanCount,
                lp.spanIndex,
                viewHolder
            )
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Staggered params are checked first; views with any other layout params get no offsets.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            setStaggeredGridItemOffset(outRect, view, parent)
        } else if (view.layoutParams is GridLayoutManager.LayoutParams) {
            setGridItemOffset(outRect, view, parent)
        }
    }

    init {
        // Both sizes are converted to pixels once, here, and reused for every item.
        mRowPaddingLeft = GalroToUtil.dp2px(LayoutSizes.getBodySize())
        mBlockGap = GalroToUtil.dp2px(12)
    }
}
