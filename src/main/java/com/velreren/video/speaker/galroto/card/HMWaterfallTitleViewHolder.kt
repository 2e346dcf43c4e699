/*
 * Shows a waterfall section title taken from the first meta item of the card's first block, and
 * replaces the base show pingback with a debug log.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.android.corejar.debug.DebugLog

open class HMWaterfallTitleViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {
    init {
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, 0)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block

        resetViews()

        // The block argument is not used for the title. The top bar and title become visible only
        // when the card's first block has at least one meta item.
        if (mCard != null && mCard!!.blockList != null && mCard!!.blockList!!.size > 0) {
            val block = mCard!!.blockList!![0]

            block?.let {
                val metaList: List<Meta>? = it.metaItemList
                metaList?.let {
                    if (it.size > 0 ) {
                        mCardTopBar?.visibility = View.VISIBLE
                        mCardTitleTxt?.visibility = View.VISIBLE
                        mCardTitleTxt?.text = it[0].text
                    }
                }
            }
        }
    }

    /**
     * No pingback is sent for this holder; only the card's isPbSend flag is logged.
     */
    override fun sendViewHolderShowPB(rPage: String) {
        DebugLog.i("HMWaterfallTitleViewHolder", "sendViewHolderShowPB: ${mCard?.isPbSend}")
    }
}
