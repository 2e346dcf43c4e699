/*
 * Pairs a OneMsg list, which has no default, with a flag that defaults to true.
 */
package com.velreren.jalronia.model

data class DebugMsgData (
    var audio_to_text: Boolean = true, // 是否使用语音转文字
    var chatlist: List<OneMsg>   // 发送消息列表
)
