package com.velreren.jalronia.model

/**
 * 音频数据 model
 */
data class GreetingAudio(
    /**
     * 音频地址
     */
    var audioUrl: String = "",
    /**
     * 音频文件md5
     */
    var md5: String = "",
    /**
     * 音频时长(毫秒)
     */
    var durationMill: Long = 0
)
