/*
 * Immutable message that pairs a ChatRole with its content; name defaults to null.
 */
package com.velreren.jalronia.model

data class ChatMessage(
    val role: ChatRole,
    val content: String,
    val name: String? = null // 可选的name字段
)
