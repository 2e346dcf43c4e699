/*
 * Shows a card as a horizontal row of equally sized poster blocks. At construction the outer
 * holder works out one block width from the screen width. bindData stores page, card and block in
 * inherited fields and then tells the inner Adapter to refresh. The Adapter reads the outer
 * mCard's blockList on every call and sizes each inflated view to mBlockWidth with a trailing gap.
 * Each block goes to HMVipHotActBlockViewHolder, which binds its image and a click routed through
 * VipCenterActionDispatcher.
 */
package com.velreren.video.speaker.vipcenter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.R.id as Id
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMBaseBlockViewHolder
import org.velreren.speaker.util.ScreenUtils2

class HMVipCenterHotActCardViewHolder constructor(itemView: View) : VipCenterBaseCardViewHolder(itemView) {

    /**
     * Pixel width shared by every block view; calcBlockWidth sets it and onCreateViewHolder reads
     * it.
     */
    var mBlockWidth: Int = 0

    private var mRecycler: RecyclerView? = null
    private var mInnerAdapter: Adapter? = null

    init {
        itemView.setPadding(mRowPadingLeft, 0, 0, mBlockPadingBottom)
        // Must run before the adapter is attached, because onCreateViewHolder sizes each new view
        // from mBlockWidth.
        calcBlockWidth()
        mRecycler = itemView.findViewById(Id.id_hm_recycler) as RecyclerView?
        mInnerAdapter = Adapter()
        mRecycler?.adapter = mInnerAdapter
        mRecycler?.layoutManager = LinearLayoutManager(
            itemView.context, RecyclerView.HORIZONTAL, false
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        resetViews()

        mPage = page
        mCard = card
        mBlock = block
        bindCardTitle(mPage, mCard, mBlock)
        setMoreButtonInVisible()

        // The adapter keeps no copy of the list, so this makes it re-read the newly stored
        // mCard.blockList.
        mInnerAdapter?.notifyDataSetChanged()
    }

    /**
     * Uses four columns, or six on large screens. The width left after 14 dp on each side, the
     * gaps between columns and the row padding on both sides is split evenly and truncated by
     * integer division. Example: a 1080 px screen where 14 dp is 42 px, with gap 24 and padding
     * 30, gives (1080 - 84 - 72 - 60) / 4 = 216.
     */
    fun calcBlockWidth() {
        var colNum = 4
        if (ScreenUtils2.isLargeScreen()) {
            colNum = 6
        }

        mBlockWidth =
            (ScreenUtils2.getScreenWidth(this.itemView.context) - GalroToUtil.dp2px(14) * 2
                    - mBlockGap * (colNum - 1) - mRowPadingLeft * 2) / colNum
    }

    inner class Adapter : RecyclerView.Adapter<HMBaseViewHolder>() {
        override fun getItemCount(): Int {
            if (mCard != null && mCard?.blockList != null) {
                return mCard!!.blockList!!.size
            }
            return 0
        }

        /**
         * Out-of-range positions fall back to type 0; createBlockHolder ignores the type, so every
         * block gets the same layout.
         */
        override fun getItemViewType(position: Int): Int {
            if (position < 0 || position >= itemCount) {
                return 0
            }

            return GalroToUtil
                .getHMBlockViewType(if (mCard != null && mCard?.blockList != null) mCard?.blockList!![position] else null)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
            var vh = createBlockHolder(parent, viewType)

            val params = LinearLayout.LayoutParams(
                mBlockWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.width = mBlockWidth
            // Margin only on the right, so consecutive blocks sit mBlockGap apart and the first
            // starts right at the row padding.
            params.setMargins(0, 0, mBlockGap, 0)
            vh.itemView.layoutParams = params

            vh.mAdapter = this
            return vh
        }

        override fun onBindViewHolder(holder: HMBaseViewHolder, position: Int) {
            if (mCard != null && mCard?.blockList != null) {
                val blockList = mCard!!.blockList!!
                // Positions outside the current list are skipped, leaving the holder with whatever
                // it showed before.
                if (position >= 0 && position < blockList.size) {
                    holder.bindData(mPage, mCard, blockList[position])
                }
            }
        }
    }

    fun createBlockHolder(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        //本卡片下的块子View都 hm_vip_center_hot_act_block_item
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.hm_vip_center_hot_act_block_item, parent, false)
        return HMVipHotActBlockViewHolder(view)
    }

    inner class HMVipHotActBlockViewHolder constructor(itemView: View) :
        HMBaseBlockViewHolder(itemView) {

        override fun bindData(page: Page?, card: Card?, block: Block?) {
            // The listener is set even when block is null, and the null is passed on to the
            // dispatcher.
            itemView.setOnClickListener {
                VipCenterActionDispatcher.onClick(itemView.context, page, card, block, null)
            }
            if (null != block) {
                bindImage(page, card, block)
            }
        }

        /** 海报图比例 */
        override fun getImageRatio(image: Image): Float {
            // Returns the same ratio for every image, whatever the Image holds.
            return 1.4955357f
        }
    }
}
