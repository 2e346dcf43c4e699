package com.velreren.jalronia.model

/**
 * One message received over the chat websocket: its header and its body.
 */
data class WebsocketResponseMessage(
    var header: AIResponseHeader = AIResponseHeader(),
    var body: AIResponseBody = AIResponseBody()
)
