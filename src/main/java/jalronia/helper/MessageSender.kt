/*
 * Builds outgoing chat websocket messages and hands them to a WebsocketManager. Control messages
 * such as ping and disconnect are a bare JSON object holding only a header type, sent through
 * sendMessage. Questions are WebsocketRequestMessage objects serialised with Gson and sent through
 * sendChatMessage, keyed by the message id. Every function accepts a null manager and then sends
 * nothing.
 */
package jalronia.helper

import jalronia.websocket.WebsocketManager
import com.google.gson.Gson
import com.velreren.jalronia.model.AIRequestBody
import com.velreren.jalronia.model.AIRequestHeader
import com.velreren.jalronia.model.AIRespMsgType
import com.velreren.jalronia.model.HeaderMsgType
import com.velreren.jalronia.model.WebsocketRequestMessage
import org.json.JSONObject

object MessageSender {
    /**
     * 发送header消息
     */
    private fun sendHeaderMessage(manager: WebsocketManager?, msgType: Int) {
        // 构造Header对象
        val headerObj = JSONObject()
        headerObj.put("type", msgType)

        // 创建JSON消息对象结构
        val jsonObject = JSONObject()
        // The payload is {"header":{"type":msgType}}, and msgType is also passed separately to
        // sendMessage with an empty second argument.
        jsonObject.put("header", headerObj)

        val message = jsonObject.toString()

        manager?.sendMessage(msgType, "", message)
    }

    /**
     * 发送请求消息
     */
    private fun sendRequestMessage(
        manager: WebsocketManager?,
        msgId: String,
        content: String,
        npcId: String,
        requestType: Int,
        lastAnswerMsgId: String,
        timeStampForMiss: Int,
        serverTimeStamp: Long
    ) {
        // Header and body are built positionally. The literal 0, 1 and 0 arguments are fixed for
        // every request built here; only the type, ids, content, last-answer id and both
        // timestamps vary.
        val requestHeader = AIRequestHeader(0, npcId, msgId)
        val body = AIRequestBody(
            requestType, msgId, null, null,
            1, lastAnswerMsgId, timeStampForMiss, 0,
            content, serverTimeStamp
        )
        val msg = WebsocketRequestMessage(requestHeader, body)

        val json = Gson().toJson(msg)

        manager?.sendChatMessage(msgId, json)
    }

    /**
     * 发送断开连接消息
     */
    fun sendDisconnect(manager: WebsocketManager?) {
        sendHeaderMessage(manager, HeaderMsgType.DISCONNECT.value)
    }

    /**
     * 发送提问
     */
    fun sendUserQuestion(manager: WebsocketManager?, clientMsgId: String, message: String, npcId: String) {
        // A plain question sends an empty last-answer id and zero for both timestamps.
        sendRequestMessage(
            manager,
            clientMsgId,
            message,
            npcId,
            AIRespMsgType.USER_QUESTION.value,
            "",
            0,
            0
        )
    }

    /**
     * 重新发送提问
     */
    fun sendRetryQuestion(
        manager: WebsocketManager?,
        messageId: String,
        retryMsgId: String,
        content: String,
        npcId: String
    ) {
        // Unlike sendRequestMessage, a retry fills the fourth body argument with retryMsgId,
        // passes null rather than an empty string for the last-answer id, and sends zero
        // timestamps.
        val requestHeader = AIRequestHeader(0, npcId, messageId)
        val body = AIRequestBody(
            AIRespMsgType.USER_QUESTION.value,
            messageId,
            null,
            retryMsgId,
            1, null, 0, 0,
            content, 0
        )
        val websocketMsg = WebsocketRequestMessage(requestHeader, body)

        val json = Gson().toJson(websocketMsg)

        manager?.sendChatMessage(messageId, json)
    }

    /**
     * 发送携带上一个回答的提问
     */
    fun sendQuestionWithLastAnswer(
        manager: WebsocketManager?,
        clientMsgId: String,
        message: String,
        npcId: String,
        lastAnswerMsgId: String,
        timeStampForMiss: Int,
        serverTimeStamp: Long
    ) {
        // Takes the same path as sendUserQuestion but forwards the last answer's id and the two
        // timestamps supplied by the caller.
        sendRequestMessage(
            manager,
            clientMsgId,
            message,
            npcId,
            AIRespMsgType.USER_QUESTION.value,
            lastAnswerMsgId,
            timeStampForMiss,
            serverTimeStamp
        )
    }

    /**
     * 发送Ping消息
     */
    fun sendPing(manager: WebsocketManager?) {
        sendHeaderMessage(manager, HeaderMsgType.PING.value)
    }
}
