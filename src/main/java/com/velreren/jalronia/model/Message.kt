/*
 * Mutable chat message model that holds a list of card payloads and an index selecting the current
 * card. Each derived flag and the type read through currentCardData. When the list is empty or the
 * index is out of range, it yields null, so every flag is false and currentMessageType falls back
 * to 1.
 */
package com.velreren.jalronia.model

/**
 * 消息类
 */
data class Message(
    var mid: String,
    var toMsgId: String = "",
    var cid: String = "",
    var timestamp: Long = System.currentTimeMillis(),
    var modelName: String = "",
    var suggestions: List<SuggestionData>? = null,
    var msgList: MutableList<CardData> = ArrayList(),
    var currentCardDataIndex: Int = 0,
    var isStop: Boolean = false,
    var isAI: Boolean = false,
    var isUserFail: Boolean = false,
    var isAIAutoReply: Boolean = false,
    var isLoadingType: Boolean = false,
    var isShowTimeText: Boolean = false,
    var isMultiMsg: Boolean = false,
    var isUserMsg: Boolean = false
) {
    /**
     * 当前卡片集合中的卡片数据。
     */
    val currentCardData: CardData? get() {
        // The bounds check returns null instead of throwing. With two cards, index 2 or -1 gives
        // null, while index 1 returns the second card.
        if (currentCardDataIndex >= 0 && msgList.isNotEmpty() && currentCardDataIndex < msgList.size) {
            return msgList[currentCardDataIndex]
        }
        return null
    }

    /**
     * 获取当前卡片数据的卡片类型，无卡片时为1
     */
    val currentMessageType: Int get() {
        val msgData = currentCardData
        // A card without data reports type 1, so callers never get a null type.
        return msgData?.type ?: 1
    }

    /**
     * 当前卡片数据是否是引导语消息。
     */
    val iGuideMessage: Boolean get() {
        val msgData = currentCardData
        return msgData != null && msgData.isGuideMessage
    }

    /**
     * 当前卡片数据是否是A端文本消息。
     */
    val isASideTextMessage: Boolean get() {
        val msgData = currentCardData
        return msgData != null && msgData.isASideTextMessage
    }

    /**
     * 当前卡片数据是否是A端语音消息。
     */
    val isASideVoiceMessage: Boolean get() {
        val msgData = currentCardData
        return msgData != null && msgData.isASideVoiceMessage
    }

    /**
     * 当前卡片数据是否是游戏消息。
     */
    val isGameMessage: Boolean get() {
        val msgData = currentCardData
        return msgData != null && msgData.isGameMessage
    }

    /**
     * 当前卡片数据是否是语音消息。
     */
    val isVoiceMessage: Boolean get() {
        val msgData = currentCardData
        return msgData != null && msgData.isVoiceMessage
    }
}
