package chat

import android.view.View
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.Message

/**
 * Callbacks from the chat rows to the list that hosts them.
 */
interface MessageActionListener {
    fun onSendText(content: String)
    fun onVoicePlayClick(cardData: CardData?, isUserVoice: Boolean)
    fun onPlayRequest(cardData: CardData?)
    fun onFeedback(cardData: CardData, replyType: Int)
    fun onItemLongClick(touchY: Int, message: Message, position: Int)
    fun onStopPlayback(cardData: CardData)
    fun onRetry(messageId: String, retryMsgId: String, content: String, npcId: String)
    fun onOpenBigImage(view: View, url: String)
    fun onCardClick(position: Int, message: Message)
    fun onRequestScroll()
}
