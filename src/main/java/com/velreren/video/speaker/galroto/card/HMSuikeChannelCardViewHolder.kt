/*
 * Shows up to four channel images in one row, one for each block of the card. The init block
 * creates four SimpleDraweeViews sized from a quarter of the screen width and adds them to the row
 * container. bindData then gives each view, in list order, its own placeholder plus the image and
 * click action of the matching block. Blocks after the fourth are ignored, and when the list is
 * shorter, the unused views are not reset.
 */
package com.velreren.video.speaker.galroto.card

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

import app.imagefx.ImageUtils

class HMSuikeChannelCardViewHolder(itemView: View) : HMBaseViewHolder(itemView) {

    private var mContainer : ViewGroup? = null
    private var mChannle1 : SimpleDraweeView ?= null
    private var mChannle2 : SimpleDraweeView ?= null
    private var mChannle3 : SimpleDraweeView ?= null
    private var mChannle4 : SimpleDraweeView ?= null

    init {
        mContainer = itemView.findViewById(R.id.id_hm_card_body_r1)
        // Each slot is a quarter of the screen minus its left and right margins. With screenWidth
        // 1080 and mRowPadingLeft 10, flagW = 270 - 20 = 250 and the height is (250 /
        // 2.25).toInt() = 111; each slot plus its margins takes 270, so four slots fill the 1080
        // row.
        val flagW = (GalroToGlobal.screenWidth / 4) - (mRowPadingLeft * 2)
        val params = LinearLayout.LayoutParams(flagW, (flagW / 2.25).toInt())
        // The same params object, with margins on all four sides, is reused for all four views.
        params.setMargins(mRowPadingLeft, mRowPadingLeft, mRowPadingLeft, mRowPadingLeft)
        mChannle1 = SimpleDraweeView(itemView.context)
        mChannle2 = SimpleDraweeView(itemView.context)
        mChannle3 = SimpleDraweeView(itemView.context)
        mChannle4 = SimpleDraweeView(itemView.context)
        mContainer?.addView(mChannle1, params)
        mContainer?.addView(mChannle2, params)
        mContainer?.addView(mChannle3, params)
        mContainer?.addView(mChannle4, params)
    }

    private fun bindImage(view : SimpleDraweeView?, block : Block?) {
        // The click uses the block's own card and page references, not the holder's mPage and
        // mCard.
        view?.setOnClickListener {
            HMActionDispatcher.onClick(itemView.context, block?.card?.page, block?.card, block)
        }
        // Without images, the view still gets its click listener but no image is set; only the
        // first image URL is used.
        if (block?.imageItemList != null && block.imageItemList.size > 0) {
            // The check uses the holder's mPage, mCard and mBlock, not the block passed in. When
            // it is true, the URL is parsed and handed to ImageUtils.loadGrayImage; otherwise it
            // is set straight on the view.
            if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
                val uri = Uri.parse(block.imageItemList[0].url)
                ImageUtils.loadGrayImage(view, uri)
            } else {
                view?.setImageURI(block.imageItemList[0].url)
            }
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        if (mCard?.blockList != null) {
            val suikeBlockList = mCard?.blockList!!
            if (suikeBlockList.size > 0) {
                // Each slot has its own placeholder drawable, chosen by its position in the block
                // list.
                val osP: GenericDraweeHierarchy? = GenericDraweeHierarchyBuilder.newInstance(itemView.resources)
                    .setPlaceholderImage(R.drawable.suike_channel_game).build()
                // The placeholder hierarchy is applied only when shouldShowCard is false, the same
                // case in which bindImage sets the URL directly.
                if (!ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
                    mChannle1?.hierarchy = osP
                }
                bindImage(mChannle1, suikeBlockList[0])
            }
            if (suikeBlockList.size > 1) {
                val osP1: GenericDraweeHierarchy? =
                    GenericDraweeHierarchyBuilder.newInstance(itemView.resources)
                        .setPlaceholderImage(R.drawable.suike_channel_funny).build()
                if (!ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
                    mChannle2?.hierarchy = osP1
                }
                bindImage(mChannle2, suikeBlockList[1])
            }
            if (suikeBlockList.size > 2) {
                val osP2: GenericDraweeHierarchy? =
                    GenericDraweeHierarchyBuilder.newInstance(itemView.resources)
                        .setPlaceholderImage(R.drawable.suike_channel_life).build()
                if (!ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
                    mChannle3?.hierarchy = osP2
                }
                bindImage(mChannle3, suikeBlockList[2])
            }
            if (suikeBlockList.size > 3) {
                val osP3: GenericDraweeHierarchy? =
                    GenericDraweeHierarchyBuilder.newInstance(itemView.resources)
                        .setPlaceholderImage(R.drawable.suike_channel_sukan).build()
                if (!ImageUtils.shouldShowCard(mPage, mCard, mBlock)) {
                    mChannle4?.hierarchy = osP3
                }
                bindImage(mChannle4, suikeBlockList[3])
            }
        }
    }

    override fun sendViewHolderShowPB(rPage: String) {
        // Reports the view to the pingback helper with the current card and the rpage passed in by
        // the caller.
        GalroToUtil.sendPingback(mCard, rPage)
    }
}
