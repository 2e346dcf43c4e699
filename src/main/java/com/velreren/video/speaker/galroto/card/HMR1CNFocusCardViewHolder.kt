/*
 * Shows a row whose number of blocks follows the bound card rather than the screen. No blocks are
 * built at construction. bindData rebuilds the row whenever the card's block count differs from
 * the number of holders held, then lets the base class bind the data.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import org.velreren.speaker.util.ScreenUtils2

class HMR1CNFocusCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {

    var blockCount: Int = 3
    var mBlockWidth = 0

    init {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        // The bottom padding is 14 dp on large screens and 12 dp otherwise.
        mBlockPadingBottom = GalroToUtil.dp2px(if (ScreenUtils2.isLargeScreen()) 14 else 12)
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
    }

    private fun initBlockViews(card: Card) {
        blockCount = card.blockList?.size ?: 0
        // The zero check avoids a division by zero. For example, with screen 1080, padding 24, gap
        // 16 and five blocks: (1080 - 48 - 64) / 5 = 193.
        mBlockWidth = if (blockCount > 0) (GalroToGlobal.getScreenWidth() - 2 * mRowPadingLeft - mBlockGap * (blockCount - 1)) / blockCount else 0

        // Old views and holders are removed first so that a rebuild never leaves extra blocks
        // behind.
        mCardBodyViewR1?.removeAllViews()
        mBlockHolders.clear()
        initRowBlockHolders(mCardBodyViewR1)
    }

    override fun bindData(page: Page?, card: Card?, entryBlock: Block?) {
        if (card != null) {
            val blockList = card.blockList
            // A null block list also triggers a rebuild, which leaves a row with zero blocks.
            if (blockList == null || blockList.size != mBlockHolders.size) {
                initBlockViews(card)
            }
        }
        super.bindData(page, card, entryBlock)
    }

    /**
     * 从布局添加卡片Block View Holder
     */
    override fun initRowBlockHolders(layout: LinearLayout?) {
        for (i in 0 until blockCount) {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)
            val layoutParams = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = mBlockWidth
            if (i < blockCount - 1) {
                layoutParams.setMargins(0, 0, mBlockGap, 0)
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }

            layout?.addView(view, layoutParams)

            mBlockHolders.add(HMCommonBlockViewHolder(view))
        }
    }
}
