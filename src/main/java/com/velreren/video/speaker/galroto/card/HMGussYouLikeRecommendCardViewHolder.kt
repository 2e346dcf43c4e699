/*
 * Shows a single row of at most four blocks, or five on a large screen, each with a fixed width
 * computed from the screen width. It reuses the guess-you-like card and swaps in NewAdapter, which
 * reads the card's block list directly rather than a filtered copy. Only gaps between blocks are
 * accounted for: each block except the last gets a right margin, and the width formula subtracts
 * count minus one gaps. Removing a block updates the margin of the block that stops being last.
 */
package com.velreren.video.speaker.galroto.card

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMBaseBlockViewHolder
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.ScreenUtils2

class HMGussYouLikeRecommendCardViewHolder(itemView: View) :
    HMHomeGuessYouLikeCardViewHolder(itemView) {

    companion object {
        private const val TAG = "HMGussYouLikeRecommendCardViewHolder"
    }

    init {
        // The side padding equals the row padding that calcBlockWidth subtracts, so the blocks
        // fill exactly the remaining width.
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
        // This replaces the adapter installed by the parent class, so every later notify goes to
        // NewAdapter.
        mInnerAdapter = NewAdapter()
        mRecycler?.adapter = mInnerAdapter
        DebugLog.i(TAG, "init =========== ")
    }


    override fun calcBlockWidth() {
        blockCount = if (ScreenUtils2.isLargeScreen()) 5 else 4
        mBlockWidth =
            (GalroToGlobal.getScreenWidth() - mRowPadingLeft * 2 - (mBlockGap * (blockCount - 1))) / blockCount
        DebugLog.i(
            TAG,
            "calcBlockWidth mBlockWidth: $mBlockWidth  blockCount: $blockCount"
        )
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
    }

    inner class NewAdapter : HMHorizonScrollCardViewHolder.Adapter() {
        override fun getItemCount(): Int {
            val mDataCounts = mCard?.blockList?.size ?: 0
            DebugLog.i(
                TAG,
                "getItemCount: $mDataCounts  blockCount: $blockCount"
            )
            // Extra blocks stay hidden. For example, 7 blocks with a blockCount of 4 show 4.
            return mDataCounts.coerceAtMost(blockCount)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun removeItemAt(position: Int) {
            if (position in 0 until itemCount) {
                val itemCounts = mCard?.blockList?.size ?: 0
                // When hidden blocks remain, one slides into the last slot after the removal. The
                // block currently in that slot is no longer last, so it gets the gap margin.
                if (itemCounts > blockCount) {
                    val lastItem =
                        mRecycler?.findViewHolderForLayoutPosition(blockCount - 1) as HMBaseBlockViewHolder?
                    lastItem?.let {
                        val lp =
                            it.itemView.layoutParams as ViewGroup.MarginLayoutParams
                        lp.setMargins(0, 0, mBlockGap, 0)
                    }
                }
                // This removes the block from the card's own list. For example, with 6 blocks and
                // a count of 4, removing one leaves 5, the count stays 4, and the fifth block
                // appears at the end.
                mCard?.blockList?.removeAt(position)
                DebugLog.i(
                    TAG,
                    "removeItemAt: $position  leftItemCount : ${mCard?.blockList?.size}"
                )
                notifyItemRemoved(position)
                DebugLog.i(
                    TAG,
                    "notifyItemRemoved  ==== "
                            + " end"
                )
            }
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            DebugLog.i(
                TAG,
                "onBindViewHolder: $position itemCount ==== : $itemCount"
            )
            val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // With 4 items, positions 0 to 2 get the gap and position 3 gets none. The margin is
            // set before the parent binds the data.
            val gapRight = if (position < itemCount - 1) mBlockGap else 0
            lp.setMargins(0, 0, gapRight, 0)
            super.onBindViewHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
            val holder = createBlockHolder(parent, viewType)
            val itemView = holder.itemView
            // The fixed width comes from calcBlockWidth. These LayoutParams are margin params,
            // which the casts in onBindViewHolder and removeItemAt depend on.
            val lp = LinearLayout.LayoutParams(mBlockWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, 0, 0, 0)
            itemView.layoutParams = lp
            // Gives each block holder a reference to this adapter.
            holder.mAdapter = this
            return holder
        }
    }
}
