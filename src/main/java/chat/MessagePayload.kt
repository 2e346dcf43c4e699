package chat

/**
 * Partial-update payloads of the chat list rows.
 */
enum class MessagePayload {
    HIDE_FUNCTION,
    CONTENT,
    COMPAT_PADDING
}
