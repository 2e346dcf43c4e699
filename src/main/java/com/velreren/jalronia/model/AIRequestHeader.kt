/*
 * Mutable header fields, each defaulted so a no-argument instance works.
 */
package com.velreren.jalronia.model

data class AIRequestHeader(
    var type: Int = 0,
    var destUid: String = "1",
    var msgId: String = ""
)
