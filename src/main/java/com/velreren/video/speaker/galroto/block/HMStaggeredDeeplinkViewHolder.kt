/*
 * Skips the inherited image binding and loads the image URL straight into the poster view.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.galroto.bean.Image

class HMStaggeredDeeplinkViewHolder(itemView: View) : HMStaggeredViewHolder(itemView) {
    override fun bindImage(image: Image?) {
        val mPosterImg: SimpleDraweeView? = mPosterImg
        mPosterImg?.setImageURI(image?.url)
    }
}
