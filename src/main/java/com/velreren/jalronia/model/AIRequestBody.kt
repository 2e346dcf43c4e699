/*
 * Mutable request body whose fields all have defaults; lastAnswerMsgCreatedAt takes the clock time
 * at construction.
 */
package com.velreren.jalronia.model

data class AIRequestBody(
    var msgType: Int = 101,
    var msgId: String = "",
    var sourceType: String? = "10",
    var retryMsgId: String? = "",
    var retryNew: Int = 0,
    var lastAnswerMsgId: String? = "",
    var lastAnswerMsgOrder: Int = 1,
    var cancelMsgMaxOrder: Int = 0,
    var content: String = "",
    var lastAnswerMsgCreatedAt: Long = System.currentTimeMillis()
)
