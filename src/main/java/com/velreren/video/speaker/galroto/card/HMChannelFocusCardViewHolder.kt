/*
 * A grid card variant that hides the card title and sets its own column count: 7 on wide large
 * screens, 4 on other large screens and 5 otherwise.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import io.DisplayUtils
import org.velreren.speaker.util.ScreenUtils2

class HMChannelFocusCardViewHolder(itemView: View) : HMGridCardViewHolder(itemView) {

    override fun bindCardTitle(page: Page?, card: Card?, block: Block?) {
    }

    override fun initRowsCount() {
        val largeScreen = ScreenUtils2.isLargeScreen()
        val wideScreen = DisplayUtils.isWideScreen(itemView.context)
        mBlockCounts = if (largeScreen) {
            if (wideScreen) 7 else 4
        } else 5
    }
}
