package com.velreren.jalronia.model

//用户对NPC的设置, 开关值为"1"或"0", 键名与设置接口的key一致
data class UserSettings(
    var chatBackgroundImageForBot: String? = null,
    var autoPlayAudioReply: String? = null,
    var autoAudioToText: String? = null
)
