/*
 * Adds a third body row to the two-row holder, creating that row's block holders during
 * construction.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.R

open class HMR3CNCardViewHolder(itemView: View) : HMR2CNCardViewHolder(itemView) {
    init {
        mCardBodyViewR3 = itemView.findViewById(R.id.id_hm_card_body_r3)
        initRowBlockHolders(mCardBodyViewR3)
    }
}
