/*
 * ASR response fields, where chat defaults to null and readers must check it.
 */
package com.velreren.jalronia.model

data class ASRResponse (
        var type: Int = 0,
        var finished: Int = 0,
        var model: String = "",
        var chat: ASRChatData? = null,
)
