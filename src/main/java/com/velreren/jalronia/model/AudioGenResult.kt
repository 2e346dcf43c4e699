/*
 * Generated audio result holding duration and URL, zero and empty by default.
 */
package com.velreren.jalronia.model

data class AudioGenResult (
    var durationMill:Int = 0,            //语音时长
    var audioUrl:String  = ""            //音频url
)
