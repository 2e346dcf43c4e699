package com.velreren.video.speaker.galroto.card

import android.view.View
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder

/**
 * 空View
 */
class HMHeaderHolder(itemView: View) : HMBaseViewHolder(itemView)
