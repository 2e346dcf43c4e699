/*
 * Binds common blocks with a fixed poster ratio of 0.756, whatever the image's own size.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View

import com.velreren.video.speaker.galroto.bean.Image

class HMR1C5BlockViewHolder(itemView: View) : HMCommonBlockViewHolder(itemView) {
    override fun getImageRatio(image: Image): Float {
        // 1:0.756 比例
        return 0.756f
    }
}
