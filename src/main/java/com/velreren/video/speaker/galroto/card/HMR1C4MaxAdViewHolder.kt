/*
 * Lays out one row of equally wide blocks for a card that also drives an ad through static calls
 * on HMMaxAdViewHolder. Binding reports this holder, attaching resumes the ad and detaching pauses
 * it. The init order matters: initBlockCount and getBottomPadding are open hooks that subclasses
 * change. calcBlockWidth must run after the count is known and before the blocks are inflated and
 * the padding is applied.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.response.LayoutSizes
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import io.DisplayUtils
import org.velreren.android.corejar.debug.DebugLog

open class HMR1C4MaxAdViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {

    var   mBlockCounts: Int = 4
    private var mBlockWidth: Int = 0
    var mLeftWidth: Int = 0

    init {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        initBlockCount()
        calcBlockWidth()
        initR1Blockholders()
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, getBottomPadding())
    }

    open fun initBlockCount() {
        mBlockCounts = 4
    }

    private fun calcBlockWidth() {
        // Pixels left over by the integer division are shared between both sides by enlarging the
        // row padding. For example, with screen 1080, padding 31, gap 20 and four blocks: 958 / 4
        // = 239 with 2 left, so the padding becomes 32 on each side.
        val avaiableWidth = DisplayUtils.getScreenWidth(itemView.context) - 2 * mRowPadingLeft - mBlockGap * (mBlockCounts - 1)
        mBlockWidth = avaiableWidth / mBlockCounts
        mLeftWidth = avaiableWidth % mBlockCounts
        mRowPadingLeft += mLeftWidth / 2
    }

    open fun getBottomPadding(): Int {
        // Converts the title size from dp to pixels and uses it as the bottom padding.
        return GalroToUtil.dp2px(LayoutSizes.getTitleSize())
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        DebugLog.i(HMMaxAdViewHolder.TAG, "onViewAttachedToWindow")
        HMMaxAdViewHolder.resumeAD()

    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        DebugLog.i(HMMaxAdViewHolder.TAG, "onViewDetachedFromWindow")
        HMMaxAdViewHolder.pauseAD()
    }

    override fun initR1Blockholders() {
        for (i in 0 until mBlockCounts) {
            val inflate = LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)

            val layoutParams = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = mBlockWidth
            if (i < mBlockCounts - 1) {
                layoutParams.setMargins(0, 0, mBlockGap, 0)
            }

            mCardBodyViewR1?.addView(inflate, layoutParams)

            // Holders come from the genBlockViewHolder hook, so a subclass can supply its own
            // holder for each block.
            mBlockHolders.add(genBlockViewHolder(inflate))
        }
    }

    override fun bindData(page: Page?, card: Card?, entryBlock: Block?) {
        super.bindData(page, card, entryBlock)
        HMMaxAdViewHolder.onDataBind(this)
    }

    open fun genBlockViewHolder(view: View): HMCommonBlockViewHolder {
        return HMCommonBlockViewHolder(view)
    }

    fun getBlockWidth(): Int {
        return mBlockWidth
    }

}
