/*
 * Shows an ad banner card in a single drawee view. The view loads the image of the card's first
 * block and shows a placeholder colour until the final image is set. A click sends a coupon
 * pingback for the card, then dispatches that same first block's action.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.drawable.Animatable
import android.view.View
import androidx.core.content.ContextCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import app.pingback2.CouponPingbackHelper

class HMAdBannerCardViewHolder(itemView: View) : HMBaseViewHolder(itemView) {
    private val mAdBannerView: SimpleDraweeView? = itemView.findViewById(R.id.id_hm_ad_banner)

    init {
        // Both sides use the row's left padding, and both top and bottom use the block's bottom
        // padding.
        itemView.setPadding(mRowPadingLeft, mBlockPadingBottom, mRowPadingLeft, mBlockPadingBottom)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        // The placeholder colour is set on every bind; the controller listener below clears it
        // once the image is final.
        mAdBannerView?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.hm_card_poster_bg))

        // The block argument goes only to the base bindData; the image and the click action both
        // come from the card's first block.
        val actionBlock = card?.blockList?.run { firstOrNull() }

        val adImg = actionBlock?.imageItemList?.run { firstOrNull() }

        // If the URL is null or empty, no new controller is built and the placeholder colour
        // stays.
        adImg?.url?.takeIf { it.isNotEmpty() }?.let {
            mAdBannerView?.controller = Fresco.newDraweeControllerBuilder()
                .setUri(it)
                .setControllerListener(
                    object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(
                            id: String?,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?
                        ) {
                            // Clears the placeholder colour once the final image has been set.
                            mAdBannerView?.background = null
                        }
                    })
                .build()
        }

        // A click listener is set only when the card has a first block.
        if (actionBlock != null) {
            mAdBannerView?.setOnClickListener {
                // The pingback, built from rpage and the card, is sent before the action is
                // dispatched.
                CouponPingbackHelper.sendCardPingback(rpage, card)

                HMActionDispatcher.onClick(itemView.context, page, card, actionBlock)
            }
        }
    }
}
