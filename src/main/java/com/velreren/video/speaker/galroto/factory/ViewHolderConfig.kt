package com.velreren.video.speaker.galroto.factory

import com.velreren.video.speaker.galroto.base.HMBaseViewHolder

import kotlin.reflect.KClass

/**
 * ViewHolder配置信息
 */
internal data class ViewHolderConfig(
    val layoutId: Int,
    val viewHolderClass: KClass<out HMBaseViewHolder>
)
