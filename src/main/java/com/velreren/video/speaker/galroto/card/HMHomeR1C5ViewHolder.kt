/*
 * Builds a single non-scrolling row of equally wide blocks: five on regular screens, seven on
 * large ones. setupCard must run its steps in order: initBlockCount fixes the count and may widen
 * the gap, calcBlockWidth then splits the width using that count and gap, and initRowBlocks
 * inflates that many views at the computed width before the padding is applied. Subclasses can
 * change the count, width, holder type or bottom padding through the open methods.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMR1C5BlockViewHolder

import org.velreren.speaker.util.ScreenUtils2

open class HMHomeR1C5ViewHolder : HMBaseCardViewHolder {
    protected var blockWidth: Int = 0
    protected var leftWidth: Int = 0
    protected var blockCount: Int = 5

    constructor(itemView: View) : super(itemView) {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        setupCard()
    }
    
    private fun setupCard() {
        initBlockCount()
        calcBlockWidth()
        initRowBlocks(mCardBodyViewR1, blockCount)
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, getBottomPadding())
    }

    protected open fun calcBlockWidth() {
        val screenWidth: Int = GalroToGlobal.getScreenWidth()
        // Worked example: a 1080 px screen with 30 px side padding, a 22 px gap and five blocks
        // leaves 1080 - 60 - 88 = 932 px, which gives 186 px blocks and 2 px left over; 1 px of
        // that goes to the left padding.
        val usefulWidth: Int = screenWidth - mRowPadingLeft * 2 - mBlockGap * (blockCount -1)
        blockWidth = usefulWidth / blockCount
        leftWidth = usefulWidth % blockCount
        // 用黑科技保持居中
        mRowPadingLeft += leftWidth / 2
    }

    protected open fun genBlockViewHolder(view: View): HMCommonBlockViewHolder {
        return HMR1C5BlockViewHolder(view)
    }

    protected open fun getBottomPadding(): Int {
        return GalroToUtil.dp2px(20)
    }

    protected open fun initBlockCount() {
        if (ScreenUtils2.isLargeScreen()) {
            blockCount = 7
        } else {
            blockCount = 5
            mBlockGap += GalroToUtil.dp2px(4)
        }
    }

    protected open fun initRowBlocks(layout: LinearLayout?, count: Int) {
        for (i: Int in 0 until count) {
            val view: View = LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, layout, false)
            val layoutParams: ViewGroup.MarginLayoutParams =
                LinearLayout.LayoutParams(blockWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Only the last block has no right margin, so count blocks and count - 1 gaps fill
            // exactly the width used in calcBlockWidth.
            if (i < count - 1) {
                layoutParams.setMargins(0, 0, mBlockGap, 0)
            }
            layout?.addView(view, layoutParams)
            mBlockHolders.add(genBlockViewHolder(view))
        }
    }
}
