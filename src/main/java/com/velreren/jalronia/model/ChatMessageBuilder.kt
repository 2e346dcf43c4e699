package com.velreren.jalronia.model

/**
 * Collects a chat message's fields for [chatMessage]; a role must be given before [build].
 */
class ChatMessageBuilder {
    var role: ChatRole? = null
    var content: String = ""
    var name: String? = null

    fun build(): ChatMessage {
        return ChatMessage(checkNotNull(role) { "a chat message needs a role" }, content, name)
    }
}
