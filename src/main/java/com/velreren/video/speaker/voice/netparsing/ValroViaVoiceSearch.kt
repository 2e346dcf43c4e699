/*
 * Asks the intelligentRecog voice API to classify text and maps the returned command onto the
 * callback's action codes. The request body carries the raw text, a supported-operations array
 * containing 2, and the unsupported_to_search flag. The reply's data.command is parsed into a
 * VoiceResult: type 3 becomes action 1 with the search title, and type 2 becomes action 0 with
 * album and tv ids. Other types produce no callback, and HTTP errors are only logged.
 */
package com.velreren.video.speaker.voice.netparsing

import player.module.SpeakerLog
import command.PlayResult
import voice.result.SearchResult
import voice.result.VoiceResult
import org.json.JSONArray
import org.json.JSONObject
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import app.guide.VoiceApiClient

class ValroViaVoiceSearch : AbsVoiceSearch() {
    val TAG = "ValroViaVoiceSearch"

    override fun request(text: String, iVocieSearchCallback: IVocieSearchCallback) {
        val api = VoiceApiClient
        var request = api.createRequest("intelligentRecog")
        val json = api.buildRequestBody(null)
        val supportOps = JSONArray()
        supportOps.put(2)
        json.put("raw", text)
        // supported_operations 功能点数组
        json.put("supported_operations", supportOps)
        json.put("unsupported_to_search", true)
        request.setBody("application/json; charset=", json.toString(), "utf-8")

        request.sendRequest(object : IHttpCallback<Any> {
            override fun onErrorResponse(e: HttpException?) {
                SpeakerLog.info(TAG, "error$e")
            }

            override fun onResponse(o: Any?) {
                SpeakerLog.info(TAG, o.toString())
                // getJSONObject and get throw if data or command is missing. Nothing here catches
                // that, so the exception leaves the callback.
                val dataString: String = JSONObject(o.toString()).getJSONObject("data").get("command").toString()
                var voiceResult: VoiceResult = VoiceResult.parse(dataString)

                if (voiceResult.getType() == 3) {
                    val searchResult = voiceResult as SearchResult
                    SpeakerLog.info(TAG, "voiceSearch back: search")
                    iVocieSearchCallback.onSuccess(1, searchResult.title)
                } else if (voiceResult.getType() == 2) {
                    SpeakerLog.info(TAG, "CMD_PLAY")
                    val playInfo = voiceResult as PlayResult
                    iVocieSearchCallback.onSuccess(0, playInfo.albumId, playInfo.tvId)

                }

            }
        })
    }
}
