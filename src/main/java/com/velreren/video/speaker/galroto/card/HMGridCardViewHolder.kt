/*
 * Shows a card's blocks in a vertical grid, three columns by default, with empty ad blocks left
 * out of the grid but still reported. The constructor sets the padding, then calls the open hooks
 * in a fixed order: column count, block width, RecyclerView with its adapter, layout manager.
 * Subclasses can change the grid by overriding these hooks. bindData rebuilds the shared mDataList
 * from the card before it notifies the inner Adapter, which reads only that list. Pingbacks and ad
 * events go out per visible position, and empty ads are mapped back through the card's full block
 * list.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Rect
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardDataUtils
import com.velreren.video.speaker.galroto.GalroToAd
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMBaseBlockViewHolder
import com.velreren.video.speaker.home.player.HomeAutoPlayerManager
import io.ScreenUtils2
import app.response.LayoutSizes
import org.velreren.android.corejar.debug.DebugLog
import java.util.Collections

open class HMGridCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {

    companion object {
        private const val TAG = "HMGridCardViewHolder"
    }

    protected var mRecyclerView: RecyclerView? = null
    protected var mBlockCounts = 3
    protected var mBlockWidth = 0
    protected val mDataList = Collections.synchronizedList<Block>(mutableListOf())
    protected var mInnerAdapter: Adapter? = null

    init {
        mBlockCounts = 3
        val blockGap = GalroToUtil.dp2px(12)
        val rowPadingLeft = GalroToUtil.dp2px(LayoutSizes.getBodySize())
        // This is used as padding, not a width. The decoration adds half a gap on each side, so
        // the outer edges still line up with the row padding. For example, with a 16dp body size
        // and a 12dp gap, the padding is 10dp and the offset 6dp, giving 16dp.
        val blockWidth = rowPadingLeft - blockGap / 2

        itemView.findViewById<View>(R.id.id_hm_grid_root).setPadding(blockWidth, 0, blockWidth, 0)
        (mCardTopBar?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(rowPadingLeft, 0, rowPadingLeft, 0)
        // These hooks are open and run from the constructor. The column count must be set before
        // createLayoutManager reads it, and the RecyclerView must exist before a layout manager or
        // adapter is attached.
        initRowsCount()
        calcBlockWidth()
        initRecycleView()
        createLayoutManager()
    }

    /**
     * Builds a vertical grid with mBlockCounts columns, so it must run after initRowsCount.
     */
    open fun createLayoutManager() {
        mRecyclerView?.layoutManager =
            GridLayoutManager(itemView.context, mBlockCounts)
    }

    /**
     * The filtered list is refilled before notifyDataSetChanged, so the adapter never reports a
     * count for the previous card.
     */
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block
        findBlocks()
        resetViews()
        bindCardTitle(mPage, mCard, mBlock)
        splitEmptyAdBlocks(mCard)
        mInnerAdapter?.notifyDataSetChanged()
    }

    /**
     * mCard.blockList keeps the empty ad blocks, so adapter positions index the filtered list and
     * can differ from positions in the card's list. If the card or its block list is null, the
     * grid ends up empty.
     */
    private fun splitEmptyAdBlocks(card: Card?) {
        mDataList.clear()
        val dataList = card?.blockList?.filter {
            !GalroToAd.isEmptyAdBlock(it)
        }
        dataList?.let { mDataList.addAll(it) }
    }

    open fun calcBlockWidth() {
        // Integer division truncates. For example, a 1080 px screen with 48 px padding and a 36 px
        // gap gives (1080 - 96 - 72) / 3 = 304.
        mBlockWidth =
            (ScreenUtils2.getScreenWidth(itemView.context) - mRowPadingLeft * 2 - mBlockGap * 2) / mBlockCounts
    }

    open fun initRowsCount() {
        mBlockCounts = 3
    }

    open fun createAdapter(): Adapter {
        mInnerAdapter = Adapter()
        return mInnerAdapter!!
    }

    open fun initRecycleView() {
        mRecyclerView = itemView.findViewById(R.id.id_hm_recycler)
        mRecyclerView?.adapter = createAdapter()
        mRecyclerView?.addItemDecoration(ItemDecoration())
    }

    open fun createBlockHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        return GalroToUtil.createViewHolderByType(parent, viewType)
    }

    // Reports the empty ad blocks that sit before this position, and after it for the last item
    private fun sendEmptyAdTracking(position: Int) {
        // Both lists are passed so the helper can map a filtered position back into the full list.
        // A null block list becomes an empty list.
        val preEmptyAds =
            CardDataUtils.getPreEmptyAdBlocks(position, mDataList, mCard?.blockList ?: mutableListOf())
        DebugLog.i(
            TAG,
            "sendEmptyAdTracking position: $position preEmptyAds size: ${preEmptyAds.size}"
        )
        if (preEmptyAds.isNotEmpty()) {
            preEmptyAds.forEach { block ->
                GalroToAd.sendAdEvent(block, position, mRecyclerView)
            }
        }
        // Trailing empty ads have no shown block after them, so they are only reported once the
        // last shown position is visible. The event carries that shown position.
        if (position == mDataList.size - 1) {
            val nextEmptyAds = CardDataUtils.getNextEmptyAdBlocks(
                position,
                mDataList,
                mCard?.blockList ?: mutableListOf()
            )
            DebugLog.i(
                TAG,
                "sendEmptyAdTracking position: $position nextEmptyAds size: ${nextEmptyAds.size}"
            )
            if (nextEmptyAds.isNotEmpty()) {
                nextEmptyAds.forEach { block ->
                    GalroToAd.sendAdEvent(block, position, mRecyclerView)
                }
            }
        }
    }

    override fun sendViewHolderShowPB(rPage: String) {
        DebugLog.i(TAG, "sendViewHolderShowPB: $rPage")
        // The card-level pingback is skipped once the card's isPbSend flag is set. The block-level
        // pingbacks below still go out on every call.
        if (mCard != null && !mCard!!.isPbSend) {
            GalroToUtil.sendPingback(mCard, rPage)
        }
        val firstVisibleItem =
            GalroToUtil.getFirstVisibleItemPosition(mRecyclerView?.layoutManager)
        val lastVisibleItem =
            GalroToUtil.getLastVisibleItemPosition(mRecyclerView?.layoutManager)
        (firstVisibleItem..lastVisibleItem).forEach {
            // Visible positions outside mDataList, such as a negative one, are skipped. If the
            // first position is greater than the last, the range is empty and nothing is sent.
            if (it in mDataList.indices) {
                val block = mDataList[it]
                GalroToUtil.sendPingback(block, rPage)
                GalroToAd.sendAdEvent(block, it, mRecyclerView)
                sendEmptyAdTracking(it)
            }
        }

    }

    open inner class Adapter : RecyclerView.Adapter<HMBaseViewHolder>() {
        override fun getItemCount(): Int {
            return mDataList.size
        }

        open fun removeItemAt(position: Int) {
            // Out-of-range positions are ignored. For example, removing index 1 from 5 items
            // leaves 4, so positions 1 to 3 are rebound.
            if (position in 0 until itemCount) {
                mDataList.removeAt(position)
                // The block is removed, and the blocks after it, which shift up, are rebound.
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, itemCount - position)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HMBaseViewHolder {
            return createBlockHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            // A position no longer in the list skips binding instead of throwing.
            val data: Block = mDataList.getOrNull(position) ?: return
            holder.bindData(mPage, mCard, data)
        }

        override fun getItemViewType(position: Int): Int {
            // A missing position falls back to view type 0.
            val data: Block? = mDataList.getOrNull(position)
            return if (data != null) {
                GalroToUtil.getHMBlockViewType(data)
            } else 0
        }

        private fun isPositionValidate(position: Int): Boolean {
            return !(position < 0 || position >= (mCard?.blockList?.size ?: 0))
        }

        override fun onViewAttachedToWindow(holder: HMBaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            DebugLog.i(TAG, "onViewAttachedToWindow")
            // The cast requires every block holder created by createBlockHolder to be an
            // HMBaseBlockViewHolder. Only blocks that HomeAutoPlayerManager says need autoplay are
            // registered.
            getAutoPlayBlock(holder as HMBaseBlockViewHolder)?.let {
                it.second?.let { vh ->
                    DebugLog.i(
                        TAG,
                        "onViewAttachedToWindow register autoplay block item: ${vh.blockTitle}"
                    )
                    // Registration is posted to the block's view, so it runs after the attach
                    // callback returns.
                    vh.itemView.post {
                        HomeAutoPlayerManager.initAnchorView(vh)
                        // The key is the outer adapter's fragmentId plus the holder's hash code.
                        // Detach unregisters with the same pair, so the two must stay in step.
                        HomeAutoPlayerManager.registerViewHolder(
                            (mAdapter as HMBaseAdapter).fragmentId,
                            vh.hashCode().toString(),
                            vh
                        )
                    }
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: HMBaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            getAutoPlayBlock(holder as HMBaseBlockViewHolder)?.let {
                DebugLog.i(
                    TAG,
                    "onViewDetachedFromWindow unregister autoplay block item: ${it.second.blockTitle}"
                )
                HomeAutoPlayerManager.unRegisterViewHolder(
                    (mAdapter as HMBaseAdapter).fragmentId,
                    it.second.hashCode().toString()
                )
            }
        }

        private fun getAutoPlayBlock(holder: HMBaseBlockViewHolder): Pair<Block, HMBaseBlockViewHolder>? {
            // absoluteAdapterPosition can be out of range, for example after a removal. In that
            // case getOrNull yields null and nothing is registered.
            val position = holder.absoluteAdapterPosition
            return mDataList.getOrNull(position)?.takeIf { it ->
                HomeAutoPlayerManager.isNeedAutoPlay(it)
            }?.let { Pair(it, holder) }
        }
    }

    class ItemDecoration() : RecyclerView.ItemDecoration() {
        private val mBlockGap: Int

        init {
            mBlockGap = GalroToUtil.dp2px(12)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Neighbouring items each give half a gap, which adds up to one full gap between
            // columns. Every row, including the last, gets a full gap below it.
            outRect.set(mBlockGap / 2, 0, mBlockGap / 2, mBlockGap)
        }
    }
}
