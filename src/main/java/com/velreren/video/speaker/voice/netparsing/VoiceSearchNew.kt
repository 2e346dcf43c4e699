/*
 * Sends the text to a mobile search endpoint as a URL-encoded GET and turns voice_info.action_type
 * in the reply into the callback codes NetParsRequest switches on.
 */
package com.velreren.video.speaker.voice.netparsing

import player.module.SpeakerLog
import java.net.URLEncoder
import org.json.JSONObject
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException

class VoiceSearchNew : AbsVoiceSearch() {
    val TAG = "VoiceSearchNew"

    override fun request(text: String, iVocieSearchCallback: IVocieSearchCallback) {
        var request = Request.Builder<Any>()
                .url("https://search.video.example/mv?if=mobile&key=${URLEncoder.encode(text, "UTF-8")}&from=mobile&response_type=0&p1=222")
                .disableAutoAddParams()     // 帮助删除url中默认添加的 参数
                .method(Request.Method.GET)
                .disableAutoAddParams()
                .build(Any::class.java)
        request.sendRequest(object : IHttpCallback<Any> {
            // Failures are only logged, and the search callback is never called.
            override fun onErrorResponse(e: HttpException?) {
                SpeakerLog.info(TAG, "error$e")
            }

            override fun onResponse(o: Any?) {
                SpeakerLog.info(TAG, o.toString())
                // A reply without voice_info or action_type throws here, and nothing in this
                // method catches it.
                val voiceInfo = JSONObject(o.toString()).getJSONObject("voice_info")
                val actionType = voiceInfo.getInt("action_type")
                when (actionType) {
                    0 -> {
                        val albumInfo = voiceInfo.getJSONObject("album_info")
                        val videoDocInfos = albumInfo.getJSONObject("videodocinfos")
                        // optLong gives 0 when qipu_id is absent, so "0" is passed on. The same id
                        // is sent as both the album id and the tv id.
                        val qipuId: Long = videoDocInfos.optLong("qipu_id")
                        iVocieSearchCallback.onSuccess(actionType, qipuId.toString(), qipuId.toString())
                    } 1 -> {
                        val key = voiceInfo.getString("search_query")
                        iVocieSearchCallback.onSuccess(actionType, key)
                    } 2 -> {//搜不到文本,也要当搜索处理
                         iVocieSearchCallback.onSuccess(2,text)
                    }
                    else -> {
                        iVocieSearchCallback.onSuccess(2,text)
                    }
                }
            }

        })

    }
}
