/*
 * Shows a card as a horizontal strip of second-level tabs, one per block in the card's block list.
 * A block counts as selected when its other map holds "default" = "1". The outer holder passes
 * card data to InnerAdapter, which builds TabBlockViewHolder rows that select and bold the marked
 * tab, and ItemDecoration spaces the rows. A tap moves the mark, rebinds all rows and sends a
 * local broadcast carrying the tapped block's url and channel id. After each outer bind, the strip
 * scrolls to the marked tab.
 */
package com.velreren.video.speaker.galroto.card

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2

/**
 * 用于显示二级tab，默认选中tab的点击样式
 */
class HMChildSubTabCardViewHolder(itemView: View) : HMBaseViewHolder(itemView) {

    private val mRecycler by lazy { itemView.findViewById<RecyclerView>(R.id.id_hm_recycler) }
    private val mInnerAdapter by lazy { InnerAdapter() }

    init {
        itemView.setPadding(mRowPadingLeft, GalroToUtil.dp2px(15), mRowPadingLeft, GalroToUtil.dp2px(15))
        mRecycler.adapter = mInnerAdapter
        val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // When the RecyclerView is detached from the window, its children are recycled instead of
        // kept attached.
        layoutManager.setRecycleChildrenOnDetach(true)
        mRecycler.layoutManager = layoutManager
        mRecycler.addItemDecoration(ItemDecoration())
    }

    /**
     * 如果指定了tab默认选项，那么列表刷新后，将列表滚动到默认选中项的位置
     */
    private fun scrollSelectedPosition() {
        // A null card or list falls back to -1 through the elvis, as does a list with no marked
        // block. For example, defaults of "", "1", "" give index 1.
        val defaultIndex = mCard?.blockList?.indexOfFirst {
            it?.other?.get("default") == "1"
        } ?: -1
        if (defaultIndex < 0) {
            return
        }

        mRecycler.smoothScrollToPosition(defaultIndex)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        // The adapter is rebound before scrolling so that its item count already includes the
        // target position.
        mInnerAdapter.bindData(page, card, block)

        scrollSelectedPosition()
    }

    /**
     * 通过other字段中的default区分选中项，本地切换样式变色
     */
    open inner class TabBlockViewHolder(itemView: View) : HMBaseViewHolder(itemView) {
        private val tabNameView: TextView = itemView.findViewById(R.id.tab_name)

        override fun bindData(page: Page?, card: Card?, block: Block?) {
            // A block with no meta items shows empty text.
            val text = block?.metaItemList?.firstOrNull()?.text ?: ""
            tabNameView.text = text

            val isSelected = block?.other?.get("default") == "1"
            tabNameView.isSelected = isSelected
            tabNameView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // On large screens each row gets 15dp side padding and a 36dp height, set again on
            // every bind.
            if (ScreenUtils2.isLargeScreen()) {
                tabNameView.setPadding(GalroToUtil.dp2px(15), 0, GalroToUtil.dp2px(15), 0)
                tabNameView.layoutParams.height = GalroToUtil.dp2px(36)
            }
        }
    }



    fun createTabBlockHolder(parent: ViewGroup): HMBaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hm_block_item_channel_sub_tab, parent, false)
        return TabBlockViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onTabClicked(position: Int, block: Block?) {
        // 当前点击的已经是默认选中项，则不再处理
        if (block?.other?.get("default") == "1") {
            return
        }

        // 遍历列表，点击位置设置选中，其他项设置非选中
        mCard?.blockList?.forEachIndexed { i, iblock ->
            if (i == position) {
                // After the loop only the block at the tapped position holds "1". The others hold
                // an empty string, which fails the "1" check in the same way as a missing key.
                iblock.other["default"] = "1"
            } else {
                iblock?.other?.put("default", "")
            }
        }

        mInnerAdapter.notifyDataSetChanged()

        // 发送本地广播通知tab点击
        val pageUrl = block?.other?.get("url")
        val intent = Intent("hm.channel.sub.tab.clicked.action")
            .putExtra("pageUrl", pageUrl)
            .putExtra("channelId", block?.card?.page?.pageBase?.page_st?.toLong())
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent)
    }

    open inner class InnerAdapter: RecyclerView.Adapter<HMBaseViewHolder>() {
        private var innerPage: Page? = null
        private var innerCard: Card? = null
        private var innerBlock: Block? = null

        @SuppressLint("NotifyDataSetChanged")
        fun bindData(page: Page?, card: Card?, block: Block?) {
            this.innerPage = page
            this.innerCard = card
            this.innerBlock = block

            notifyDataSetChanged()
        }
        override fun getItemCount(): Int {
            return innerCard?.blockList?.size ?: 0
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            // A position with no block, or a null block, returns before binding and before setting
            // the click listener.
            val block = innerCard?.blockList?.getOrNull(position) ?: return
            holder.bindData(innerPage, innerCard, block)

            // The listener captures the position from this bind. notifyDataSetChanged after a tap
            // rebinds every row, so the positions stay current.
            holder.itemView.setOnClickListener {
                onTabClicked(position, block)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
            return createTabBlockHolder(parent)
        }

        override fun getItemViewType(position: Int): Int {
            // Every row uses the same type and layout, so createTabBlockHolder serves all
            // positions.
            return 10004
        }

    }

    class ItemDecoration: RecyclerView.ItemDecoration() {
        private var mBlockGap = GalroToUtil.dp2px(8)
        private var firstItemLeftGap = GalroToUtil.dp2px(13)

        init {
            if (ScreenUtils2.isLargeScreen()) {
                mBlockGap = GalroToUtil.dp2px(12)
                firstItemLeftGap = GalroToUtil.dp2px(23)
            }
        }

        /**
         * The first item gets 13dp on its left and 8dp on its right, and later items get 8dp on
         * both sides, so neighbouring tabs sit 16dp apart. On large screens the values become 23dp
         * and 12dp, a 24dp gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) == 0) {
                // left, top right bottom
                outRect.set(firstItemLeftGap, 0, mBlockGap, 0)
            } else {
                outRect.set(mBlockGap, 0, mBlockGap, 0)
            }
        }
    }
}
