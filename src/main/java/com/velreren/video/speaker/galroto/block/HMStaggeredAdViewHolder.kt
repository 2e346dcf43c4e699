/*
 * Adds an ad feedback button to a staggered feed card. The button is shown at construction, and
 * its click opens the ad feedback dialog with the current block and the pop-up text captured at
 * bind time. Corners of the whole item are rounded again after each image bind.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View
import android.widget.ImageView

import androidx.core.view.isVisible

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

/**
 * 首页瀑布流-广告图卡
 */
open class HMStaggeredAdViewHolder(itemView: View) : HMStaggeredViewHolder(itemView) {
    private var mNfInfo: String? = null

    init {
        itemView.findViewById<ImageView>(R.id.id_hm_feedback)?.let {
            mFeedback = it
            it.isVisible = true
            it.setOnClickListener {
                GalroToUtil.showAdFeedbackDialog(mBlock, this, itemView.context, mNfInfo)
            }
            it.setImageResource(R.drawable.hm_ad_feedback)
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        // Text is kept only when the first button's click_event has action type 639 and its
        // pop_content is a String; otherwise the field is reset to null, so a recycled holder
        // drops the previous ad's text.
        mNfInfo = block?.buttonItemList?.firstOrNull()?.actions?.get("click_event")
            ?.takeIf { it.action_type == 639 }
            ?.eventData?.get("pop_content") as? String
    }

    override fun bindImage(page: Page?, card: Card?, block: Block) {
        super.bindImage(page, card, block)
        GalroToUIUtil.setViewWithRoundCorner(itemView, mCommonBlockCornerRadius)
    }
}
