/*
 * Binds common blocks but draws the top-left mark through bindLTMarkForRankBlock instead of the
 * inherited mark binding.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View

import com.velreren.video.speaker.galroto.bean.Mark

class HMRankListBlockViewHolder(itemView: View) : HMCommonBlockViewHolder(itemView) {

    override fun bindLTMark(markMap: Map<String, Mark>?) {
        bindLTMarkForRankBlock(markMap)
    }
}
