/*
 * A grid card holder with 12 dp bottom padding that picks its per-row block count from the screen
 * type.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.galroto.GalroToUtil
import org.velreren.speaker.util.ScreenUtils2

class HMRNCNFocusCardViewHolder(itemView: View) : HMGridCardViewHolder(itemView) {
    init {
        mBlockPadingBottom = GalroToUtil.dp2px(12)
        itemView.setPadding(0, 0, 0, mBlockPadingBottom)
    }

    override fun initRowsCount() {
        val mLargeScreenMode: Boolean = ScreenUtils2.isLargeScreen()
        val mSpecialMode: Boolean = io.ScreenUtils2.isSpecialModel(itemView.context)
        // A large screen on a special model gives 5 blocks, any other large screen gives 3, and
        // every other screen gives 4.
        mBlockCounts = if (mLargeScreenMode && mSpecialMode) {
            5
        } else if (mLargeScreenMode) {
            3
        } else {
            4
        }
    }
}
