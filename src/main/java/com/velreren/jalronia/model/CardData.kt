/*
 * Holds one chat card's text, image, audio and message-link fields, with getters that classify the
 * card by its type code.
 */
package com.velreren.jalronia.model

/**
 * timestamp is set when the object is built, so copy() keeps the original time instead of taking a
 * new one.
 */
data class CardData(
    var type: Int = 1,
    var content: String = "",
    var finished: Int = 0,
    var id: Long = 0L,

    var imageUrl: String = "",

    var ttsUrl: String = "",
    var audioFailed: Int = 0,         //语音生成失败
    var audioFailedText: String = "抱歉，语音生成失败",
    var audioDuration: Int = 0,
    var audioMd5: String = "",

    var isShowCovertText: Boolean = true,

    var msgId: String = "",
    var toMsgId: String = "",
    var msgType: Int = 0,
    var replyType: Int = 0,
    var commentId: Long = 0,
    var timestamp: Long = System.currentTimeMillis(),
    var voiceState: VoiceState = VoiceState.IDLE,
    var chooseShareState: ChooseShareState = ChooseShareState.UNSELECT
) {
    /**
     * Each is-getter reads type on every call, so changing type changes the result at once; at
     * most one is true while the ModelChatType values differ.
     */
    val isVoiceMessage: Boolean
        get() = type == ModelChatType.AUDIO.value

    val isASideVoiceMessage: Boolean
        get() = type == ModelChatType.ASIDEAUDIO.value

    val isASideTextMessage: Boolean
        get() = type == ModelChatType.ASIDETEXT.value

    val isGameMessage: Boolean
        get() = type == ModelChatType.GAME.value

    val isGuideMessage: Boolean
        get() = type == ModelChatType.GUIDE.value
}
