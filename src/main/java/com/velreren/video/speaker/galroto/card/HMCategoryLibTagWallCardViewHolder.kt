/*
 * Shows a card's blocks as a grid of tappable tag labels inside a nested RecyclerView. The
 * constructor sets the paddings, picks the column count from the screen width, then installs the
 * adapter, spacing decoration and grid layout manager in that order. The inner Adapter reads
 * blockList from the inherited mCard on every count and bind, so the grid follows whatever card
 * the base holder currently holds. Each cell shows its block's first meta text and passes taps to
 * HMActionDispatcher with the same page, card and block.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.response.LayoutSizes
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import io.DisplayUtils
import org.velreren.speaker.util.ScreenUtils2

/**
 * 分类-标签墙
 */
class HMCategoryLibTagWallCardViewHolder(itemView: View) : HMBaseViewHolder(itemView) {
    private val mRecyclerView: RecyclerView =
        itemView.findViewById(R.id.id_hm_recycler)
    /**
     * Grid column count: 6 by default, lowered to 3 by initRowsCount on screens that DisplayUtils
     * does not report as wide.
     */
    private var mBlockCounts = 6

    init {
        val blockGap = GalroToUtil.dp2px(12)
        val bodySize = GalroToUtil.dp2px(LayoutSizes.getBodySize())
        val largeScreen = ScreenUtils2.isLargeScreen()
        // Side padding is the body margin minus half a gap because ItemDecoration adds another
        // half gap on each side of every cell, so the outer edge lands on bodySize; for example,
        // bodySize 16dp and gap 12dp give 10dp of padding plus a 6dp offset.
        val leftPadding = bodySize - blockGap / 2
        val paddingTop = GalroToUtil.dp2px(if (largeScreen) 16 else 8)
        val paddingBottom = GalroToUtil.dp2px(if (largeScreen) 10 else 15)
        // The same top and bottom padding goes on both the item view and the grid root, so the
        // vertical spacing is applied twice.
        itemView.setPadding(0, paddingTop, 0, paddingBottom)
        itemView.findViewById<View>(R.id.id_hm_grid_root)
            .setPadding(leftPadding, paddingTop, leftPadding, paddingBottom)
        // initRecycleView must run first because it settles mBlockCounts, which
        // createLayoutManager reads when it builds the grid.
        initRecycleView()
        createLayoutManager()
    }

    private fun createLayoutManager() {
        mRecyclerView.layoutManager = GridLayoutManager(itemView.context, mBlockCounts)
    }

    private fun initRecycleView() {
        initRowsCount()
        mRecyclerView.adapter = Adapter()
        mRecyclerView.addItemDecoration(ItemDecoration())
    }

    private fun initRowsCount() {
        if (!DisplayUtils.isWideScreen(itemView.context)) {
            mBlockCounts = 3
        }
    }

    /**
     * Sends the card-level pingback after the base one, and skips it while isPbSend is set.
     */
    override fun sendViewHolderShowPB(rPage: String) {
        super.sendViewHolderShowPB(rPage)
        mCard?.run {
            if (!isPbSend) {
                GalroToUtil.sendPingback(mCard, rPage)
            }
        }

    }

    internal open inner class Adapter : RecyclerView.Adapter<HMBaseViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            // Every cell returns one constant view type, so all rows share
            // CategoryLibWallTagBlockViewHolder.
            return 10005
        }

        override fun getItemCount(): Int {
            return mCard?.blockList?.size ?: 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): HMBaseViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.hm_block_item_category_lib_tag_wall, viewGroup, false)
            return CategoryLibWallTagBlockViewHolder(view)
        }


        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            mCard?.run {
                blockList?.let {
                    // getOrNull leaves the cell unbound when the position is past the end of the
                    // list.
                    val block = it.getOrNull(position)
                    block?.run {
                        holder.bindData(mPage, mCard, block)
                        holder.itemView.setOnClickListener {
                            HMActionDispatcher.onClick(
                                holder.itemView.context,
                                mPage,
                                mCard,
                                block
                            )
                        }
                    }
                }
            }
        }
    }

    internal open inner class CategoryLibWallTagBlockViewHolder(itemView: View) :
        HMBaseViewHolder(itemView) {
        private val tagNameView: TextView = itemView.findViewById(R.id.tag_name)
        override fun bindData(page: Page?, card: Card?, block: Block?) {
            // Falls back to an empty string when there is no meta text, so rebinding clears a
            // label left over from an earlier block.
            tagNameView.text = block?.metaItemList?.firstOrNull()?.text ?: ""
            if (ScreenUtils2.isLargeScreen()) {
                tagNameView.layoutParams.height = GalroToUtil.dp2px(67)
            }
        }
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        private val mBlockGap = GalroToUtil.dp2px(12)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Kotlin index syntax for Rect.set(left, top, right, bottom): half a gap on each side
            // and a full gap below, for example 6dp, 0, 6dp, 12dp.
            outRect[mBlockGap / 2, 0, mBlockGap / 2] = mBlockGap
        }
    }
}
