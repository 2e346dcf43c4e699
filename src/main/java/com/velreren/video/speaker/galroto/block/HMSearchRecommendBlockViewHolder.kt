/*
 * Binds a search recommendation block on the base holder, with its own top-left mark view, a fixed
 * image ratio of 1.842767 and three meta lines that each follow their own empty rule.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Page

class HMSearchRecommendBlockViewHolder(itemView: View) : HMBaseBlockViewHolder(itemView) {
    init {
        mLTMarkTxt = itemView.findViewById(R.id.id_lt_mark_txt)
    }

    override fun bindMeta(page: Page?, card: Card?, block: Block) {
        // super.bindMeta is not called, so the meta views are handled only here; a null list
        // leaves all of them untouched.
        val metaItemList = block.metaItemList ?: return

        // meta1 不能为空
        val meta1 = metaItemList.getOrNull(0)
            ?.text
            ?.takeUnless { it.isBlank() }
        if (meta1 != null) {
            mMeta1?.isVisible = true
            mMeta1?.text = meta1
        }

        // meta2 可以为空，但是展示出号位
        mMeta2?.isVisible = true
        metaItemList.getOrNull(1)
            ?.text
            ?.takeUnless { it.isBlank() }
            ?.let { mMeta2?.text = it }

        // meta3 可以为空，空的时候不显示
        metaItemList.getOrNull(2)
            ?.text
            ?.takeIf { it.isNotBlank() }
            ?.let {
                mMeta3?.isVisible = true
                mMeta3?.text = it
            }
    }

    override fun getImageRatio(image: Image): Float {
        return 1.842767f
    }
}
