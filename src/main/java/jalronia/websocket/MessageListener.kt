package jalronia.websocket

import com.velreren.jalronia.model.WebsocketResponseMessage

/**
 * Receives what WebsocketManager hands on: incoming messages, sent-message events and errors.
 */
interface MessageListener {
    fun onMessage(body: WebsocketResponseMessage)
    fun onEvent(messageId: String, npcId: String)
    fun onError(error: String)
}
