/*
 * Sets mBlockCounts for the inherited grid: 5 on wide large screens, 3 on other large screens, 4
 * on all other screens.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View

import io.DisplayUtils

import org.velreren.speaker.util.ScreenUtils2

class HMTalteRioRankCardViewHolder : HMGridCardViewHolder {
    constructor(itemView: View) : super(itemView)

    override fun initRowsCount() {
        mBlockCounts = if (ScreenUtils2.isLargeScreen()) {
            if (DisplayUtils.isWideScreen()) 5 else 3
        } else {
            4
        }
    }
}
