/*
 * Uses the N-column row with seven blocks on large screens and four otherwise.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import org.velreren.speaker.util.ScreenUtils2

open class HMR1CNForCategoryCardViewHolder(itemView: View) : HMR1CNCardViewHolder(itemView) {
    override fun initBlockCount(): Int {
        return if (ScreenUtils2.isLargeScreen()) 7 else 4
    }
}
