/*
 * Shows the guess-you-like card as a vertical staggered grid whose column count and block cap come
 * from calcBlockWidth. The init block pads the item view and gives mRecycler the NewAdapter, the
 * grid layout manager and a gap decoration. NewAdapter reads blocks from mCard's blockList and
 * leaves holder creation and binding to inherited code.
 */
package com.velreren.video.speaker.galroto.card.vertical

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.response.LayoutSizes

import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.base.NpaStaggeredGridLayoutManager
import com.velreren.video.speaker.galroto.card.HMHomeGuessYouLikeCardViewHolder

import org.velreren.android.corejar.debug.DebugLog

import kotlin.math.min

open class HMGussYouLikeCardViewHolderVM(itemView: View) : HMHomeGuessYouLikeCardViewHolder(itemView) {

    companion object {
        private const val TAG = "HMGussYouLikeCardVM"
    }

    protected var spanCount = 0

    /**
     * Three columns and at most nine blocks, so a full card fills three rows; getItemCount uses
     * blockCount as its cap.
     */
    override fun calcBlockWidth() {
        spanCount = 3
        blockCount = 9
        DebugLog.i(TAG, "calcBlockWidth → spanCount: $spanCount blockCount: $blockCount")
    }

    init {
        val itemGap = GalroToUtil.dp2px(12)
        // ItemDecoration adds half a gap on each side of every item, so that half is taken off the
        // padding here. With the 12dp gap, the padding is the body size minus 6dp, and the 6dp of
        // decoration puts the outer items at the body size from the edges.
        val padding = GalroToUtil.dp2px(LayoutSizes.getBodySize()) - itemGap / 2
        itemView.setPadding(padding, 0, padding, 0)
        mInnerAdapter = NewAdapter()
        mRecycler?.let { recycler ->
            recycler.adapter = mInnerAdapter
            recycler.layoutManager = NpaStaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
            recycler.addItemDecoration(ItemDecoration(itemGap))
        }
        DebugLog.i(TAG, "init completed")
    }

    class ItemDecoration(private val blockGap: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Left and right get half the gap, so neighbouring columns sit a full gap apart, and
            // each item also gets a full gap below it.
            outRect[blockGap / 2, 0, blockGap / 2] = blockGap
        }
    }

    inner class NewAdapter : Adapter() {
        override fun getItemCount(): Int {
            // A missing card or list gives zero items, and twelve blocks show as nine.
            return min(mCard?.blockList?.size ?: 0, blockCount)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun removeItemAt(position: Int) {
            // Checks against the capped itemCount, so positions past the visible blocks are
            // ignored.
            if (position in 0 until itemCount) {
                mCard?.blockList?.removeAt(position)
                DebugLog.i(TAG, "removeItemAt → $position left: ${mCard?.blockList?.size}")
                notifyItemRemoved(position)
            }
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            DebugLog.i(TAG, "onBindViewHolder: $position / $itemCount")
            super.onBindViewHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
            val holder = createBlockHolder(parent, viewType)
            holder.mAdapter = this
            return holder
        }
    }
}
