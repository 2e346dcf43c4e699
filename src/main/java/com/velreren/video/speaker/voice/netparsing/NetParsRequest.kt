/*
 * Sends a spoken query to a search service and acts on the answer by playing a title directly or
 * opening a search. request(value) sends a page pingback, creates a VoiceSearchNew and switches on
 * the action type it returns: 0 launches playback with album and tv ids, 1 searches the text the
 * service returned, and 2 searches the original query. The four-argument request logs its caller
 * and delegates. sendOri separately uploads the raw keyword with app, system and device details.
 * voiceSearch holds only the search object from the most recent request.
 */
package com.velreren.video.speaker.voice.netparsing

import android.content.Context
import android.os.Build
import app.lookup.PackageUtils
import player.module.SpeakerAppInfo
import player.module.SpeakerLog
import com.velreren.video.speaker.search.VoiceSearch
import java.net.URLEncoder
import java.util.regex.Pattern
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.exception.HttpException
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.GsonUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import playerdata.PingbackParams

class NetParsRequest() {
    val TAG = "NetParsRequest"

    var voiceSearch: AbsVoiceSearch? = null
    /**
     * Converts the response bytes to a string using the given charset, then uses Gson to turn it
     * into a NetParsBean.
     */
    class NetParser() : IResponseConvert<NetParsBean> {
        override fun convert(data: ByteArray?, charset: String?): NetParsBean {
            val response = ConvertTool.convertToString(data, charset)
            val gson = GsonUtils.getGson()
            val bean = gson.fromJson(response, NetParsBean::class.java)
            return bean
        }

        /**
         * Every bean, including null, is accepted as success data.
         */
        override fun isSuccessData(bean: NetParsBean?): Boolean {
            return true
        }
    }

    /**
     * True when the keyword ends with an episode phrase or with the finale phrase. For example,
     * "abc第12集" matches, but "第12集abc" does not, because of the end anchor, and "第集" does not,
     * because .+ needs at least one character between the two. Null returns false.
     */
    private fun isTvRCCheckPolicy(keyword: String?):Boolean{
        keyword?.let {
            return Pattern.compile(".*第.+集$").matcher(it).matches() || Pattern.compile(".+结局$").matcher(it).matches()
        }
        return false
    }
    fun request(value: String) {
        // The pingback is sent before the search starts, so every call records a page view even if
        // the search fails.
        var pingback = SpeakerPB2Statics().rpage("valrovia_search_api")
        SpeakerPingback.sendPagePingback(pingback)
        voiceSearch = VoiceSearchNew()
        voiceSearch?.request(value, object : IVocieSearchCallback {
            override fun onSuccess(actionType: Int, vararg data: Any?) {
                when (actionType) {
                    0 -> {  //直接播放
                        try {
                            val params: PingbackParams = PlayerPingbackController.createStatData("outside", "voicecommand_play", "none", PingbackParamProvider.playSourceVoice)
                            // data[0] and data[1] are taken as album and tv ids. A wrong type or a
                            // too-short array throws, and the catch below logs it.
                            val albumId: String = data[0] as String
                            val tvid: String = data[1] as String
                            // Episode and finale queries launch through playWithType; all other
                            // queries launch through playWithCtype.
                            if (isTvRCCheckPolicy(value)) {
                                PlayerLauncher.playWithType(QyContext.getAppContext(), albumId, tvid, null, params)
                            } else {
                                PlayerLauncher.playWithCtype(QyContext.getAppContext(), albumId, tvid, null, params)
                            }
                        } catch (e: Exception) {
                            android.util.Log.e(TAG, "request search api onSuccess error: ${e.message}")
                        }
                    } 1 -> {
                    val ctx = QyContext.getAppContext()
                    // In this branch data[0] is the search text returned by the service. This cast
                    // is not inside a try, so a failure propagates out of the callback.
                    val text: String = data[0] as String
                    VoiceSearch.doSearch(ctx, text)
                } 2 -> {
                    // Searches the user's own words. Any action type other than 0, 1 or 2 does
                    // nothing.
                    VoiceSearch.doSearch(QyContext.getAppContext(), value)
                }
                }
            }
            override fun onError(error: String?) {
                // Errors are only logged; no search or playback follows.
                android.util.Log.e(TAG, "request search api error: $error")
            }
        })

    }

    /**
     * The form that names the asking page and takes an intent callback. The search answer is
     * routed by request(value) itself (play, or search with the answer's or the original text), so
     * no intent is handed back to the callback; activityName and context are not needed for it.
     */
    fun request(value: String, activityName: String, callback: INetParsingCallback, context: Context) {
        SpeakerLog.info(TAG, "request from $activityName")
        request(value)
    }

    /**
     * Uploads the keyword to a separate endpoint. Only key_word is URL-encoded as UTF-8;
     * Build.MODEL and the other values are inserted raw. The parsed response is ignored, and only
     * failures are logged.
     */
    fun sendOri(value: String, context: Context) {
        val request = Request.Builder<NetParsBean>()
                .disableAutoAddParams()
                .url("https://openapi.m.example/aivoice/voice/uploadkeyword?key=${BuildConfigUtils.getChannelKey()}" +
                        "&app_version=${PackageUtils.getSelfVersionName(context)}" +
                        "&system_version=${Build.VERSION.RELEASE}" +
                        "&device_id=${SpeakerAppInfo.getQiyiId()}" +
                        "&ua=${Build.MODEL}" +
                        "&key_word=${URLEncoder.encode(value, "UTF-8")}")
                .parser(NetParser())
                .build(NetParsBean::class.java)
        request.sendRequest(object : IHttpCallback<NetParsBean> {
            override fun onResponse(response: NetParsBean) {

            }

            override fun onErrorResponse(error: HttpException) {
                SpeakerLog.error(TAG, error.toString())
            }
        })
    }

}
