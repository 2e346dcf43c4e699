/*
 * Lays out one row of equally wide blocks: three by default, or five when both large-screen checks
 * pass. The count comes from the open initBlockCount hook during construction, before the width is
 * calculated and the holders are inflated. Subclasses therefore change the number of columns by
 * overriding that hook.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import io.DisplayUtils
import org.velreren.speaker.util.ScreenUtils2

open class HMR1CNCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {

    var blockCount: Int = 3
    var mBlockWidth = 0

    init {
        mCardBodyViewR1 = itemView.findViewById(R.id.id_hm_card_body_r1)
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, mBlockPadingBottom)
        blockCount = initBlockCount()
        calcBlockWidth()
        initRowBlockHolders(mCardBodyViewR1)
    }

    open fun initBlockCount(): Int {
        return if (ScreenUtils2.isLargeScreen() && DisplayUtils.isLargeScreenModel()) 5 else 3
    }

    private fun calcBlockWidth() {
        // Integer division drops the remainder. For example, with screen 1080, padding 24, gap 16
        // and three blocks: (1080 - 48 - 32) / 3 = 333.
        mBlockWidth = (GalroToGlobal.getScreenWidth() - 2 * mRowPadingLeft - mBlockGap * (blockCount - 1)) / blockCount
    }

    override fun initRowBlockHolders(layout: LinearLayout?) {
        super.initRowBlockHolders(layout)
        for (i in 0 until blockCount) {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.hm_block_item, null)
            val layoutParams = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = mBlockWidth
            // Only blocks before the last one get a right margin, so the gaps sit between blocks
            // and not after the row.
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
