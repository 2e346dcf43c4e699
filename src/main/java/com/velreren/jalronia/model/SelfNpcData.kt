/*
 * Holds one role's profile for display, covering identity, avatar, name, chat count, album,
 * greeting text and audio, with every field a mutable var.
 */
package com.velreren.jalronia.model

/**
 * Every parameter has a default except greetingAudio, which is nullable but still must be passed,
 * even as null; roleTag defaults to 1, not 0.
 */
data class SelfNpcData(
        var roleId: String = "",
        /*
       * 头像
       */
        var avatar: String = "",
        /*
       * 角色名
       */
        var name: String = "",
        /*
       * 聊天量
       */
        var chatCount: Long = 0.toLong(),
        /*
       * 角色标志
       */
        var roleTag: Int = 1,
        /*
       * 所属专辑名
       */
        var albumName: String = "",
        /*
       * 开场白
       */
        var greeting: String = "",
        /*
       * 音色文件
       */
        var greetingAudio: GreetingAudio?,
        var supportAudio: Boolean = false,
        var albumTagTextColor: String = "",
        var albumTagTextColorDark: String = "",
        var isVoicePlaying: Boolean = false

) {
}
