/*
 * Extends the one-row card holder with a second body row, binding its view and filling it with
 * block holders during construction.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.R

/**
 * 每行有2行item
 */
open class HMR2CNCardViewHolder(itemView: View) : HMR1CNCardViewHolder(itemView) {
    init {
        mCardBodyViewR2 = itemView.findViewById(R.id.id_hm_card_body_r2)
        initRowBlockHolders(mCardBodyViewR2)
    }
}
