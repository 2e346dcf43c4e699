package com.velreren.jalronia.model

// 聊天列表页面一条记录数据结构
data class ChatListData(
    var botUserId: String = "",
    var botAvatar: String = "",
    var botName: String = "",
    var latestMsg: String = "",
    var latestTimestamp: Long = 0
)
