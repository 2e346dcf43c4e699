/*
 * Reuses the vertical card holder, changing only needShowLeftItem to true at construction.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View

class HMSearchSerialCardViewHolder(itemView: View) : HMRNCNVerticalCardViewHolder(itemView) {

    init {
        needShowLeftItem = true
    }
}
