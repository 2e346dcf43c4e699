/*
 * Describes one audio clip: its URL, an md5 string and a Long duration, which default to empty or
 * zero.
 */
package com.velreren.jalronia.model

data class SquareRecommendVoiceData(
    var audioUrl: String = "",
    var md5: String = "",
    var durationMill: Long = 0
)
