/*
 * Adapts a Page to a RecyclerView list. Cards of type 52 are flattened into their blocks, and
 * every other card stays one item. mDataList holds the visible items, and mWaterfallBlocks keeps
 * every block of type-52 cards, including hidden empty ad blocks. setData rebuilds both lists,
 * updateData appends the next page, and removeItemAt removes an item from both the list and the
 * page model. Binding goes through GalroToUtil by card or block. The staggered item height is
 * measured on the first bind of view type 4311 and kept until resetStaggeredItemHeight clears it.
 */
package com.velreren.video.speaker.galroto

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMChildRoleViewHolder
import com.velreren.video.speaker.galroto.block.HMStaggeredViewHolder
import com.velreren.video.speaker.galroto.block.HMSuikeViewHolder
import com.velreren.video.speaker.vipcenter.HMVipCenterBenefitBlockViewHolder
import org.velreren.basecore.dbcache.BaseData as CacheEntity
import org.velreren.speaker.util.StringUtils2

open class GalroToAdapter : HMBaseAdapter() {
    /**
     * Zero means the height has not been measured yet.
     */
    private var mStaggeredItemHeight = 0
    fun getStaggeredItemHeight(): Int {
        return mStaggeredItemHeight
    }

    private fun updateItemCount() {
        // Called after each change to mDataList in this class, so the cached count matches the
        // list.
        mItemCount = if (mDataList.isNotEmpty()) mDataList.size else 0
    }

    override fun getItem(position: Int): Any? {
        return if (isPositionValid(position) && position >=0 && position <= mDataList.size) mDataList[position] else null
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = 0
        if (isPositionValid(position)) {
            val any = getItem(position)
            if (any != null) {
                viewType = when (any) {
                    is Card -> GalroToUtil.getGalroToViewType(any)
                    is Block -> {
                        GalroToUtil.getHMBlockViewType( any as Block)
                    }
                    else -> 0
                }
            }
        }
        return viewType
    }

    /**
     * Appends to the existing lists without clearing them; setData clears them first.
     */
    override fun insertDataToList(page: Page?) {
        page?.cardList?.let {
            for (card in it) {
                //针对适配器数据做处理
                if (52 == card.card_Type) {
                    if (!card.blockList.isNullOrEmpty()){
                        card.blockList?.let {
                            for (block in it) {
                                // Empty ad blocks are left out of the visible list, but they still
                                // go into mWaterfallBlocks, so that list keeps the full block
                                // order.
                                if (!GalroToAd.isEmptyAdBlock(block)) {
                                    mDataList.add(block)
                                }
                                mWaterfallBlocks.add(block);
                            }
                        }
                    }
                } else {
                    mDataList.add(card)
                }
            }
        }

        updateItemCount()
    }

    override fun removeItemAt(position: Int) {
        if (isPositionValid(position) && !isFooter(position)) {
            // Removing the item from the page model as well keeps the page and the list in step
            // for later resets and updates.
            var any = mDataList[position] as CacheEntity
            mDataList.removeAt(position)
            val page = mPage
            if (any is Card && page?.cardList != null && page.cardList.contains(any)) {
                mPage?.cardList?.remove(any)
            } else if (any is Block) {
                mPage?.cardList?.let {
                    for (card in it) {
                        if (card.blockList != null && card.blockList.contains(any)) {
                            card.blockList?.remove(any)
                        }
                    }

                }
            }
            updateItemCount()
            // The row is removed, and every item after it shifts up, so that range is rebound.
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, itemCount - position)
        }
    }

    /**
     * Clears the isPbSend flags on both the page model and the flat list, because blocks may sit
     * in either place.
     */
    override fun resetPb() {
        mPage?.cardList?.let {
            for (card in it) {
                card.isPbSend = false
                card?.blockList?.let {
                    for (block in it) {
                        block.isPbSend = false
                    }
                }
            }
        }

        mDataList.let {
            for (data in it) {
                if (data is Card) {
                    data.isPbSend = false
                    data?.blockList?.let {
                        for (block in it) {
                            block.isPbSend = false
                        }
                    }
                } else if (data is Block) {
                    data.isPbSend = false
                }
            }
        }
    }

    /**
     *   强制重新测量
     */
    fun resetStaggeredItemHeight() {
        mStaggeredItemHeight = 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setData(page: Page?) {
        // The new page replaces the old one, and both lists are rebuilt from scratch before a full
        // refresh.
        mPage = page
        mDataList.clear()
        mWaterfallBlocks.clear()
        insertDataToList(page)
        notifyDataSetChanged()
    }

    /**
     * Copies the paging state (next_url, has_next) into the current page. It then appends the new
     * cards both to the current page and to the flat list.
     */
    override fun updateData(page: Page?) {
        page?.run {
            //分页的加载参数
            mPage?.pageBase?.next_url = pageBase?.next_url
            mPage?.pageBase?.has_next = pageBase?.has_next ?: 0
            //cardlist 为null 只需要更新状态
            cardList?.run {
                // The count is taken before the insert. For example, with 10 items and 4 new
                // visible items, rows 10 to 13 are reported as inserted.
                var firstRefresh = itemCount

                mPage?.cardList?.addAll(cardList)
                insertDataToList(page)
                //主刷新列表
                notifyItemRangeInserted(firstRefresh, itemCount - firstRefresh)
            }

            // When there is no next url and the page has no more data, the last position is
            // rebound so it can show the end state.
            if (StringUtils2.isEmptyString(pageBase?.next_url)) {
                pageBase?.let {
                    if (!pageBase.hasNext) {
                        notifyItemChanged(itemCount - 1)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
        // Tags the view with its bound position so other code can read it from the view.
        holder.itemView.setTag(R.id.view_holder_position_tag_id, position)
        if (isPositionValid(position)) {
            getItem(position)?.run {
                if (this is Card) {
                    GalroToUtil.bindViewHolder(holder, mPage, this)
                } else if (this is Block) {
                    var currentViewType = getItemViewType(position)
                    // Only the first bound block of view type 4311 is measured, and the result is
                    // reused until it is reset.
                    if( currentViewType == 4311 &&
                        mStaggeredItemHeight == 0) {
                        mStaggeredItemHeight = GalroToUIUtil.measureStaggeredViewHeight(
                            mRecyclerView, mPage, this
                        )
                    }
                    GalroToUtil.bindViewHolder(holder, mPage, this.card, this)
                }
            }
        }
    }

    /**
     * Each created holder gets a reference back to this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder = GalroToUtil.createViewHolderByType(parent, viewType)
        .apply { setMAdapter(this@GalroToAdapter) }

    override fun onViewAttachedToWindow(holder: HMBaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        var lay = holder.itemView.layoutParams;
        if (lay is StaggeredGridLayoutManager.LayoutParams) {
            // These four holder types take one column of the staggered grid, and every other
            // holder spans the full width.
            var notStaggered = (holder !is HMStaggeredViewHolder) && (holder !is HMSuikeViewHolder) && (holder !is HMChildRoleViewHolder) &&(holder !is HMVipCenterBenefitBlockViewHolder);
            lay.setFullSpan(notStaggered)
        }
    }
}
