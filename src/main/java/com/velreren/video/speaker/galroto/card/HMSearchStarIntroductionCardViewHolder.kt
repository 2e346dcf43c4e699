/*
 * Binds a star introduction card: a face image plus four text views, added in a fixed order with
 * the title first to the inherited mMetaViewList. bindData runs the base binding, then uses only
 * the first block of mCard for the image before calling the inherited bindMetaData.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

/*
* 明星简介
* */
class HMSearchStarIntroductionCardViewHolder
    (itemView: View) : HMSearchBaseCardViewHolder(itemView) {

    private var mStarImage: SimpleDraweeView? = null

    init {
        mStarImage = itemView.findViewById(R.id.faceimage)

        // The layout must contain all four ids as TextViews, because a missing view or a view of
        // another type makes the cast throw.
        val meta_title = itemView.findViewById(R.id.meta_title) as TextView
        val meta_info1 = itemView.findViewById(R.id.meta_info1) as TextView
        val meta_info2 = itemView.findViewById(R.id.meta_info2) as TextView
        val meta_info3 = itemView.findViewById(R.id.meta_info3) as TextView

        mMetaViewList.add(meta_title)
        mMetaViewList.add(meta_info1)
        mMetaViewList.add(meta_info2)
        mMetaViewList.add(meta_info3)
    }

    // Does nothing when the block, its image list or the view is missing, and uses only the first
    // image's url.
    private fun bindImage(image: SimpleDraweeView?, block: Block?) {
        if (block != null) {
            if (block.imageItemList != null && block.imageItemList!!.size > 0) {
                if (image != null) {
                    image.setImageURI(block.imageItemList!![0].url)
                }
            }
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        if (mCard != null && mCard!!.blockList != null && mCard!!.blockList!!.size > 0) {
            val block = mCard!!.blockList!![0]
            bindImage(mStarImage, block)
            bindMetaData()
        }
    }
}
