/*
 * Adds a second row with the same count and width, and its holders follow the first row's holders
 * in mBlockHolders.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.R

class HMR2C4CardViewHolder(itemView: View) : HMR1C4CardViewHolder(itemView) {
    init {
        mCardBodyViewR2 = itemView.findViewById(R.id.id_hm_card_body_r2)
        initRowBlockHolders(mCardBodyViewR2)
    }
}
