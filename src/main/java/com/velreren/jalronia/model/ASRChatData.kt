/*
 * Carries the answer text of an ASR chat result, empty by default.
 */
package com.velreren.jalronia.model

data class ASRChatData(
        var answer: String = "",
)
