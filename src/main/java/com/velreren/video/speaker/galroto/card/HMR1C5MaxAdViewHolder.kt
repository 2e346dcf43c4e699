/*
 * Changes the ad row's hooks: the bottom padding is a fixed 20 dp, and the row has seven blocks on
 * large screens or five with a wider gap otherwise.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import org.velreren.speaker.util.ScreenUtils2

class HMR1C5MaxAdViewHolder(itemView: View) : HMR1C4MaxAdViewHolder(itemView) {
    override fun genBlockViewHolder(view: View): HMCommonBlockViewHolder {
        return HMCommonBlockViewHolder(view)
    }

    override fun getBottomPadding(): Int {
        return GalroToUtil.dp2px(20)
    }

    /**
     * Runs from the parent's init before the width is calculated, so the changed count and the
     * extra 4 dp gap both feed into the block width.
     */
    override fun initBlockCount() {
        if (ScreenUtils2.isLargeScreen()) {
            mBlockCounts = 7
        } else {
            mBlockCounts = 5
            mBlockGap += GalroToUtil.dp2px(4)
        }
    }
}
