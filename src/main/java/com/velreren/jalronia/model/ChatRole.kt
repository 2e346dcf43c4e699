/*
 * Wraps a role string as an inline value class; the companion predefines system, user and
 * assistant.
 */
package com.velreren.jalronia.model

@JvmInline
value class ChatRole(val role: String) {
    companion object {
        val System = ChatRole("system")
        val User = ChatRole("user")
        val Assistant = ChatRole("assistant")
    }
}
