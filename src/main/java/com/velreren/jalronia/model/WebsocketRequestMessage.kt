package com.velreren.jalronia.model

/**
 * One message sent over the chat websocket: its header and its body.
 */
data class WebsocketRequestMessage(
    var header: AIRequestHeader = AIRequestHeader(),
    var body: AIRequestBody = AIRequestBody()
)
