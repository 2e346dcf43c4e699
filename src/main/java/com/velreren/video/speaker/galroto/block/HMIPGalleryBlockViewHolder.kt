/*
 * Gallery block holder that rounds its mask and poster with the common radius and fixes the image
 * ratio.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.bean.Image

open class HMIPGalleryBlockViewHolder(itemView: View) : HMBaseBlockViewHolder(itemView) {
    init {
        mLTMarkTxt = itemView.findViewById(R.id.id_lt_mark_txt)
        GalroToUIUtil.setViewWithRoundCorner(mBottomMask, mCommonBlockCornerRadius)
        GalroToUIUtil.setViewWithRoundCorner(mPosterImg, mCommonBlockCornerRadius)
    }

    /**
     * Returns 0.75 for every image, whatever its fields.
     */
    override fun getImageRatio(image: Image): Float = 0.75f
}
