/*
 * A plain base view holder for vip-center cards that adds nothing to HMBaseCardViewHolder.
 */
package com.velreren.video.speaker.vipcenter

import android.view.View
import com.velreren.video.speaker.galroto.card.HMBaseCardViewHolder

open class VipCenterBaseCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {

}
