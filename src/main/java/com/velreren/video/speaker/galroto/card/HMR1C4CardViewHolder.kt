/*
 * Builds one horizontal row of equally wide block views for a card: four blocks, or five on large
 * screens. The constructor sets the padding, works out the block width from the screen width and
 * then fills the row, so the width exists before any block is inflated. Each new block holder is
 * appended to the shared mBlockHolders list.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import org.velreren.speaker.util.ScreenUtils2

open class HMR1C4CardViewHolder : HMBaseCardViewHolder {

    private var blockCount: Int = 4
    var mBlockWidth: Int = 0
        private set

    constructor(itemView: View) : super(itemView) {

        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
        calcBlockWidth()
        initRowBlockHolders(mCardBodyViewR1)
    }

    private fun calcBlockWidth() {
        blockCount = if (ScreenUtils2.isLargeScreen()) 5 else 4
        // Integer division drops any remainder. For example, with screen 1080, padding 24, gap 16
        // and four blocks: (1080 - 48 - 48) / 4 = 246.
        mBlockWidth = (GalroToGlobal.getScreenWidth() - 2 * mRowPadingLeft - mBlockGap * (blockCount - 1)) / blockCount
    }

    /**
     * Final, so subclasses reuse it for each extra row, and every call appends blockCount more
     * holders.
     */
    final override fun initRowBlockHolders(layout: LinearLayout?) {
        val mInflater = LayoutInflater.from(itemView.context)
        for (i in 0 until blockCount) {
            val view = mInflater.inflate(R.layout.hm_block_item, layout, false)

            val layoutParams = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i < blockCount - 1) {
                layoutParams.setMargins(0, 0, mBlockGap, 0)
            }

            layout?.addView(view, layoutParams)

            mBlockHolders.add(HMCommonBlockViewHolder(view))
        }
    }
}
