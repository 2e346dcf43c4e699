/*
 * A three-row rank-list card with 4 blocks per row, which adds the third body row after the two
 * rows its parent creates.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.R

open class HMRankListR3CNCardViewHolder(itemView: View) : HMRankListR2CNCardViewHolder(itemView) {
    override fun initRowBlocks() {
        super.initRowBlocks()
        mCardBodyViewR3 = itemView.findViewById(R.id.id_hm_card_body_r3)
        initRowBlockHolders(mCardBodyViewR3)
    }

    override fun getRowBlockCounts(): Int {
        return 4
    }
}
