/*
 * Builds a ChatMessage by handing a new builder to block, then calling build.
 */
@file:JvmName("ChatMessageKt")

package com.velreren.jalronia.model

fun chatMessage(block: (ChatMessageBuilder) -> Unit): ChatMessage {
    val builder = ChatMessageBuilder()
    block(builder)
    return builder.build()
}
