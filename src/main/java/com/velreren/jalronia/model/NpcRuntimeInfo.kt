/*
 * Mutable per-NPC settings kept in NPCGlobal.gNpcRuntimeInfoMap: init data, riddle mode, audio
 * flags.
 */
package com.velreren.jalronia.model

data class NpcRuntimeInfo(
    var initData: InitData?,
    /**
     * 是否是谜题模式。
     */
    var isRiddleMode: Boolean = false,
    /**
     * 是否自动播放消息音频
     */
    var autoPlayAudio: Boolean = true,

    var autoAudio2Text: Boolean = true
)
