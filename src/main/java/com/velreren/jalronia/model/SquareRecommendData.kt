/*
 * Describes one recommended card: identity, text, and colours held as base, Light and Dark string
 * variants, plus an optional greeting audio clip.
 */
package com.velreren.jalronia.model

/**
 * Because isVoicePlaying is a mutable constructor property, changing it also changes what equals,
 * hashCode and copy see.
 */
data class SquareRecommendData(
    var roleId: String = "",
    var avatar: String = "",
    var name: String = "",
    var albumTagText: String = "",
    var albumTagTextColor: String? = "",
    var albumTagTextColorLight: String = "",
    var albumTagTextColorDark: String = "",
    var cardBackground: String = "",
    var cardBackgroundLight: String = "",
    var cardBackgroundDark: String = "",
    var headColor: String = "",
    var headColorLight: String = "",
    var headColorDark: String = "",
    var greeting: String = "",
    var greetingAudio: SquareRecommendVoiceData?,
    var isVoicePlaying: Boolean = false
)
