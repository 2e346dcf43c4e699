/*
 * Shows a card's blocks in a horizontal RecyclerView nested in the card and ties that list to home
 * autoplay and exposure pings. bindData stores the page, card and block, reads the rpage value and
 * refreshes the inner Adapter, which reads every block from mCard.blockList. When the list comes
 * to rest, autoplay is restarted and an exposure ping is queued for each visible block; any other
 * scroll state stops autoplay. Block holders register with HomeAutoPlayerManager when attached and
 * unregister when detached, under a key built from the holder's hash code.
 */
package com.velreren.video.speaker.galroto.card

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMBaseBlockViewHolder
import com.velreren.video.speaker.home.player.HomeAutoPlayerManager

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils

open class HMHorizonScrollCardViewHolder
    constructor(itemView: View) : HMBaseCardViewHolder(itemView) {
    // Set once by calcBlockWidth during construction and applied to every block created afterwards
    // in onCreateViewHolder.
    protected var mBlockWidth: Int = 0
    protected var blockCount: Int = 4
    protected var mInnerAdapter: Adapter? = null
    protected var mRecycler: RecyclerView? = null

    // Holds the page statistics entry "rpage", or an empty string when it is missing; it is
    // refreshed on each bindData.
    private var rPage: String = ""

    init {
        // The right padding is zero, so the list runs to the card's right edge while the left edge
        // stays padded.
        itemView.setPadding(mRowPadingLeft, 0, 0, mBlockPadingBottom)
        // Runs the subclass override during superclass init, before any subclass property
        // initializers, so overrides must rely only on state that is already set here.
        calcBlockWidth()
        val recycler: RecyclerView = itemView.findViewById(R.id.id_hm_recycler)
        mInnerAdapter = Adapter()
        recycler.adapter = mInnerAdapter
        val layoutManager: LinearLayoutManager = LinearLayoutManager(recycler.context, LinearLayoutManager.HORIZONTAL, false)
        // Children go back to the recycled view pool when the list is detached from the window.
        layoutManager.setRecycleChildrenOnDetach(true)
        recycler.layoutManager = layoutManager
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeAutoPlayerManager.checkAndStartAutoPlay("SCROLL_STATE_IDLE")

                    // The lambda reads rPage when the job runs rather than when it is posted, so a
                    // rebind before then sends the newer value.
                    JobManagerUtils.postRunnable({
                        sendBlockShowPB(rPage)
                    }, "BlockPBSend")
                } else {
                    HomeAutoPlayerManager.stopAutoPlay("SCROLL_STATE: $newState")
                }
            }
        })
        mRecycler = recycler
    }

    open fun calcBlockWidth() {
        // Fits three blocks and two gaps into the padded width; for example, (1080 - 60 - 40) / 3
        // = 326 px with 30 px padding and a 20 px gap.
        mBlockWidth = (GalroToGlobal.getScreenWidth() - mRowPadingLeft * 2 - mBlockGap * 2) / 3
    }

    // The value of i is the view type returned by getItemViewType.
    open fun createBlockHolder(parent: ViewGroup, i: Int): HMBaseViewHolder {
        return GalroToUtil.createViewHolderByType(parent, i)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        resetViews()
        mPage = page
        mCard = card
        mBlock = block
        bindCardTitle(page, card, block)
        val statisticsMap = page?.pageBase?.statisticsMap
        val map = statisticsMap
        rPage = GalroToUtil.getStringValueFromMap(map, "rpage") ?: ""
        // mCard must be assigned before this refresh, because every Adapter method reads the
        // blocks through it.
        mInnerAdapter?.notifyDataSetChanged()
    }

    override fun sendViewHolderShowPB(rPage: String) {
        super.sendViewHolderShowPB(rPage)
        // Sends the card-level ping first, then one for each block that is on screen.
        sendBlockShowPB(rPage)
    }

    open inner class Adapter : RecyclerView.Adapter<HMBaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): HMBaseViewHolder {
            val baseViewHolder = createBlockHolder(parent, i)
            val itemView = baseViewHolder.itemView
            val layoutParams = LinearLayout.LayoutParams(mBlockWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The right margin comes from each holder's own gap, so the spacing can vary by block
            // type.
            layoutParams.setMargins(0, 0, baseViewHolder.mBlockGap, 0)
            itemView.layoutParams = layoutParams
            // Gives the block holder a reference to this inner adapter, which removeItemAt can
            // serve through.
            baseViewHolder.mAdapter = this
            return baseViewHolder
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, i: Int) {
            val block = mCard?.blockList?.getOrNull(i)
            // A position with no block leaves the holder showing whatever it was last bound to.
            block?.let { holder.bindData(mPage, mCard, it) }
        }

        open fun removeItemAt(position: Int) {
            mCard?.blockList?.run {
                if (position in 0 until size) {
                    removeAt(position)
                    notifyItemRemoved(position)
                    // Rebinds the items that shifted left; with five blocks, removing position 1
                    // leaves four items and refreshes positions 1 to 3.
                    notifyItemRangeChanged(position, itemCount - position)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            val blockList = mCard?.blockList
            val block = blockList?.getOrNull(position)
            // Returns 0 when the card, its list or the block is missing.
            return block?.let { GalroToUtil.getHMBlockViewType(it) } ?: 0
        }

        override fun getItemCount(): Int {
            return mCard?.blockList?.size ?: 0
        }

        override fun onViewAttachedToWindow(holder: HMBaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            // Every holder this adapter creates must be an HMBaseBlockViewHolder, or this cast
            // throws.
            getAutoPlayBlock(holder as HMBaseBlockViewHolder)?.second?.let {
                DebugLog.i(TAG, "onViewAttachedToWindow register autoplay: ${it.blockTitle}")
                // Registration is posted to the item view's queue, so it runs after the current
                // attach pass.
                it.itemView.post {
                    HomeAutoPlayerManager.initAnchorView(it)
                    HomeAutoPlayerManager.registerViewHolder((mAdapter as HMBaseAdapter).fragmentId, it.hashCode().toString(), it)
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: HMBaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            getAutoPlayBlock(holder as HMBaseBlockViewHolder)?.second?.let {
                DebugLog.i(TAG, "onViewDetachedFromWindow unregister autoplay: ${it.blockTitle}")
                // Uses the same hash-code key as registration, so only this holder's entry is
                // removed.
                HomeAutoPlayerManager.unRegisterViewHolder((mAdapter as HMBaseAdapter).fragmentId, it.hashCode().toString())
            }
        }

        private fun getAutoPlayBlock(holder: HMBaseBlockViewHolder): Pair<Block, HMBaseBlockViewHolder>? {
            // An unattached holder reports -1, which getOrNull turns into null.
            val absoluteAdapterPosition = holder.absoluteAdapterPosition
            val block = mCard?.blockList?.getOrNull(absoluteAdapterPosition)

            // Returns the pair only for blocks that HomeAutoPlayerManager says need autoplay.
            return block?.takeIf { HomeAutoPlayerManager.isNeedAutoPlay(it) }?.let { Pair(it, holder) }
        }
    }

    private fun sendBlockShowPB(rPage: String) {
        val recycler: RecyclerView? = mRecycler
        if (recycler != null) {
            val layoutManager: RecyclerView.LayoutManager? = recycler?.layoutManager
            if (layoutManager != null) {
                val layoutManager2: RecyclerView.LayoutManager? = layoutManager
                val first: Int = GalroToUtil.getFirstVisibleItemPosition(layoutManager2!!)
                val last: Int = GalroToUtil.getLastVisibleItemPosition(layoutManager2!!)
                var start: Int = first
                val end: Int = last
                // Visits first through last inclusive, e.g. positions 2, 3 and 4; when first is
                // greater than last, no ping is sent.
                if (start <= end)
                    do {
                        val j: Int = start++
                        val recyclerView: RecyclerView? = mRecycler
                        val findViewHolderForLayoutPosition: RecyclerView.ViewHolder? =
                            recyclerView?.findViewHolderForLayoutPosition(j)
                        var baseViewHolder: HMBaseViewHolder? = null as HMBaseViewHolder?
                        if (findViewHolderForLayoutPosition is HMBaseViewHolder) {
                            baseViewHolder = findViewHolderForLayoutPosition as HMBaseViewHolder?
                        }
                        // Positions with no bound holder, or with a holder that is not an
                        // HMBaseViewHolder, are skipped.
                        if (baseViewHolder != null) {
                            baseViewHolder?.sendViewHolderShowPB(rPage)
                        }
                    } while (start <= end)
            }
        }
    }

    companion object {
        private val TAG: String = "HMHorizonScrollCardViewHolder"
    }
}
