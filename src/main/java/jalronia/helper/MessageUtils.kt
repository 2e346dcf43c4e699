/*
 * Turns AI response bodies and local user input into Message objects for display, each holding a
 * one-element list of CardData. convertMessage builds a reply and, through fillCardFromResponse,
 * copies the response's ids, reply type, comment id, message type and time onto the first card.
 * restoreUserMessage rebuilds a user message from history. createUserMessage makes a new user
 * message and gives it a random id when none is passed. containsMessage lets callers check by id
 * whether a message is already in a list.
 */
package jalronia.helper

import android.text.TextUtils
import android.util.Log
import com.velreren.jalronia.model.AIRespMsgType
import com.velreren.jalronia.model.AIResponseBody
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.NPCGlobal

object MessageUtils {
    private val TAG = "jalronia#${MessageUtils::class.java.simpleName}"

    /**
     * 解析AI返回的消息内容，复制给Card数据
     */
    private fun fillCardFromResponse(aiResponseMessage: AIResponseBody?, cardData: CardData?, npcId: String) {
        // Does nothing when either argument is null. The audio-to-text flag is false when npcId
        // has no entry in the runtime info map.
        if (aiResponseMessage != null && cardData != null) {
            cardData.msgId = aiResponseMessage.msgId
            cardData.toMsgId = aiResponseMessage.toMsgId

            cardData.replyType = aiResponseMessage.replyType

            cardData.commentId = aiResponseMessage.commentId

            cardData.msgType = aiResponseMessage.msgType
            cardData.timestamp = aiResponseMessage.createdAt

            val runtimeInfo = NPCGlobal.gNpcRuntimeInfoMap[npcId]
            cardData.isShowCovertText = runtimeInfo?.autoAudio2Text ?: false
        }
    }

    /**
     * 解析AI返回的消息内容，创建用于显示的消息
     */
    fun convertMessage(aiResponseMsg: AIResponseBody, npcId: String): Message {
        val message = aiResponseMsg

        val msgId = message.msgId
        val toMsgId = message.toMsgId
        // isAI is the opposite of isUserMessage, so any body that is not a user message is treated
        // as coming from the NPC.
        val isFromNPC = !message.isUserMessage()
        //是不是自动回复
        var isAutoReply = (message.msgType == AIRespMsgType.AUTO_REPLY.value)
        val model = message.model
        val createTs = message.createdAt

        val resultBean = Message(
            msgId,
            toMsgId,
            npcId,
            createTs,
            model,
            isAI = isFromNPC,
            isAIAutoReply = isAutoReply
        )

        // Only the first card is used and any further cards are dropped. A null or empty card list
        // leaves msgList as Message builds it.
        if (message.cardData != null && message.cardData!!.isNotEmpty()) {
            val cardData = if (null == message.cardData) {
                null
            } else {
                //只取返回结果的第一项
                message.cardData!![0]
            }

            if (cardData != null) {
                // isStop is true only when stream equals 0; any other stream value marks the
                // message as not stopped.
                val isStop = (message.stream == 0)
                var text = cardData.content
                if (text.isEmpty()) {
                    text = ""
                }

                resultBean.isStop = isStop

                // The card is changed in place, so the CardData object inside the response body
                // also carries the copied metadata.
                fillCardFromResponse(message, cardData, npcId)

                //get message card list
                val multiArray = arrayOf(cardData)

                //put message card list
                resultBean.msgList = arrayListOf(*multiArray)

                Log.i(
                    TAG, ("convertMessage " + aiResponseMsg.msgId + " response text "
                            + text + " ttsUrl " + cardData.ttsUrl + " isStop  " + isStop
                            + " imageUrl " + cardData.imageUrl
                            + " msgType " + cardData.type
                            + " time " + aiResponseMsg.createdAt)
                )
            }
        }

        return resultBean
    }

    /**
     * 创建用户输入的消息内容
     */
    fun createUserMessage(
        messageContent: String,
        npcId: String,
        msgId: String = ""
    ): Message {
        // set defaultMid if msgId is not set
        //设置随机的消息id
        var msgId = msgId
        // Both an omitted id and an explicitly empty one get a random 15-character id.
        if (TextUtils.isEmpty(msgId)) {
            msgId = RandomStringGenerator.instance.randomString(15)
        }

        // set start send time
        val currentTimeMillis: Long = System.currentTimeMillis()

        //创建user消息Card
        val cardData = CardData(content = messageContent, msgId = msgId, timestamp = currentTimeMillis)

        // The card's timestamp and the message's timestamp come from two separate clock reads, so
        // they can differ by a few milliseconds.
        val time = System.currentTimeMillis()

        val multiArray = arrayOf(cardData)

        //消息ID、发送时间、消息列表cardList
        return Message(
            mid = msgId,
            timestamp = time,
            cid = npcId,
            msgList = arrayListOf(*multiArray),
            isUserMsg = true,
            isAI = false,
        )
    }

    /**
     * 判断消息是否已经存在
     *
     * @param originList 消息列表
     * @param message  消息对象
     * @return 是否存在
     */
    fun containsMessage(originList: List<Message>, message: Message): Boolean {
        // Matches on mid only; all other fields are ignored, and an empty list gives false.
        var contains = false
        for (originMessage in originList) {
            if (originMessage.mid == message.mid) {
                contains = true
                break
            }
        }

        return contains
    }

    /**
     * 历史消息转换为可展示内容
     */
    fun restoreUserMessage(aiHistoryMsg: AIResponseBody, npcId: String): Message? {
        val message = aiHistoryMsg
        var resultBean: Message? = null

        // Gives null when the history body has no cards. Otherwise the first card's msgId is
        // overwritten with the body's msgId before it is wrapped.
        val cardData = if (null == message.cardData) {
            null
        } else message.cardData!!.firstOrNull()

        //set msg id
        cardData?.msgId = message.msgId
        val localMid = message.msgId

        if (null != cardData) {
            val createTs = message.createdAt

            val multiArray = arrayOf(cardData)

            resultBean = Message(
                localMid,
                cid = npcId,
                timestamp = createTs,
                msgList = arrayListOf(*multiArray),
                isUserMsg = true,
                isAI = false,
            )

            Log.i(
                TAG, ("restoreUserMsg msgId " + localMid
                        + " content " + cardData.content + " time " + aiHistoryMsg.createdAt)
            )
        }

        return resultBean
    }
}
