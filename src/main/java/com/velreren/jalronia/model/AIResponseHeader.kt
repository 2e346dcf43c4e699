/*
 * Response header fields, where destUid defaults to "1" and the others default to empty, zero or
 * false.
 */
package com.velreren.jalronia.model

data class AIResponseHeader(
    var biz: Int = 0,
    var type: Int = 0,
    var destUid: String = "1",
    var fromUid: String = "",
    var syn: Boolean = false,
    var timestamp: Long = 0L
)
