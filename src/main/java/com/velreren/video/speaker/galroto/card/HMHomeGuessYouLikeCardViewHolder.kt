/*
 * Lays out a horizontally scrolling row. The parent constructor calls calcBlockWidth, which sizes
 * each block to a fraction of the screen width, and createBlockHolder picks an ad holder or a
 * common block holder by view type. Both inner holders ignore the image they are given and take
 * their aspect ratio from getGuessULikeImageRatio. A subclass that overrides that one method
 * therefore changes the ratio for every block in the row.
 */
package com.velreren.video.speaker.galroto.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMLikeAdBlockViewHolder

import io.ScreenUtils

import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2

open class HMHomeGuessYouLikeCardViewHolder
    constructor(itemView: View) : HMHorizonScrollCardViewHolder(itemView) {

    // Splits the screen into 5.5 block widths when both large-screen checks pass and into 3.5
    // otherwise, truncating toward zero; a 1080 px screen gives 1080 / 3.5 = 308.57, so each block
    // is 308 px wide.
    override fun calcBlockWidth() {
        val screenWidth: Int = ScreenUtils.getScreenWidth(QyContext.getAppContext())
        mBlockWidth =
            (screenWidth / (if (ScreenUtils2.isLargeScreen() && ScreenUtils.isLargeScreenModel()) 5.5 else 3.5)).toInt()
    }

    override fun createBlockHolder(parent: ViewGroup, i: Int): HMBaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hm_block_item, parent, false)
        // View type 7641 gets the ad holder, and every other type, including the 0 returned for
        // missing blocks, gets the common holder; both use the same hm_block_item layout.
        return if (i == 7641) {
            HMHomeGuessULikeAdBlockViewHolder(view)
        } else HMHomeGuessULikeBlockViewHolder(view)
    }

    protected open fun getGuessULikeImageRatio(): Float {
        return 1.8561f
    }

    inner class HMHomeGuessULikeAdBlockViewHolder
        constructor(itemView: View) : HMLikeAdBlockViewHolder(itemView) {

        override fun getImageRatio(image: Image): Float {
            return this@HMHomeGuessYouLikeCardViewHolder.getGuessULikeImageRatio()
        }
    }

    inner class HMHomeGuessULikeBlockViewHolder
        constructor(itemView: View) : HMCommonBlockViewHolder(itemView) {

        override fun getImageRatio(image: Image): Float {
            return this@HMHomeGuessYouLikeCardViewHolder.getGuessULikeImageRatio()
        }
    }
}
