/*
 * Binds a UGC search result: the base class binds the shared state first, then, only when a block
 * is present, the poster, metadata and button are filled. A tap anywhere on the item is routed to
 * the block's blank-area action.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

import org.velreren.basecore.widget.QiyiDraweeView

class HMSearchUgcCardViewHolder : HMSearchBaseCardViewHolder {
    constructor(itemView: View) : super(itemView) {
        mPosterImage = itemView.findViewById<QiyiDraweeView>(R.id.id_poster)
        // Rounds the corners of the poster container with radius 10.
        GalroToUIUtil.setViewWithRoundCorner(itemView.findViewById(R.id.poster_root), 10)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        if (mBlock != null) {

            bindImage()

            bindMetaData()

            bindButton()

            itemView.setOnClickListener {
                HMActionDispatcher.onClickBlockBlankArea(itemView.context, mPage, mCard, mBlock)
            }
        }
    }
}
