/*
 * Ad feed card on the common block holder: it shows a feedback icon that opens the ad feedback
 * dialog for the bound block. The dialog text comes from the first button's click_event when its
 * action_type is 639, and image_like_ad images get their own ratio.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View
import android.widget.ImageView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Page

/**
 * 广告信息流卡片
 */
open class HMLikeAdBlockViewHolder(itemView: View) : HMCommonBlockViewHolder(itemView) {
    init {
        val feedback = itemView.findViewById<ImageView>(R.id.id_hm_feedback)
        feedback?.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.hm_ad_feedback)
        }
        // Assigned even when the view is absent; mFeedback is then null and no listener is
        // attached.
        mFeedback = feedback
    }

    private var mNfInfo: String? = null

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        // Any missing link, another action_type, or a non-String pop_content gives null.
        mNfInfo = block?.buttonItemList?.firstOrNull()?.actions?.get("click_event")?.let {
            if (it.action_type == 639) {
                it.getEventData()?.get("pop_content") as? String
            } else {
                null
            }
        }

        mFeedback?.setOnClickListener {
            // Each bind replaces the listener, so a tap uses the latest block.
            GalroToUtil.showAdFeedbackDialog(block, this@HMLikeAdBlockViewHolder, itemView.context, mNfInfo)
        }
    }

    override fun getImageRatio(image: Image): Float {
        return when {
            // A null item_class falls to the parent ratio.
            image.item_class?.startsWith("image_like_ad") ?: false ->  1.7857f
            else -> super.getImageRatio(image)
        }
    }
}
