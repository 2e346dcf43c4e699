/*
 * Mutable message record; every field has a default, allowing no-argument construction.
 */
package com.velreren.jalronia.model

data class OneMsg(
    var role: String = "",
    var text: String = "",
    var audio_time: Int = 0,
    var audio_url: String = ""
)
