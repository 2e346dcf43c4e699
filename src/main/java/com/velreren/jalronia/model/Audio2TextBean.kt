/*
 * Pairs a code string with optional voice data, which defaults to null.
 */
package com.velreren.jalronia.model

data class Audio2TextBean(
    var code: String = "",
    var data: SquareRecommendVoiceData? = null
)
