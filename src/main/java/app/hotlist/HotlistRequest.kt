/*
 * Fetches a hot list of channel content over HTTP and reduces the JSON reply to a flat list of
 * album ids for a caller-supplied callback. requestHotList builds the URL with buildUrl, sends a
 * GET with up to three retries, and on a reply runs parseAlbumIds before handing the result to
 * callback. The callback must be set before the reply arrives or the result is dropped.
 */
package app.hotlist

import app.util4.DataCallback
import card.url.UrlBuilder
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import player.module.SpeakerLog

/**
 * 获取频道热播长视频接口
 */
class HotlistRequest {
    private val TAG = "HotlistRequest"
    private val baseUrl = "https://openapi.streamco.example/follow-openapi/audio/hotc?"
    private val intranetUrl = "http://10.39.8.99/follow-openapi/audio/hotc?"
    /**
     * Receives either the parsed ids or an error; because it is nullable, leaving it unset
     * silently discards both outcomes.
     */
    var callback: DataCallback<List<Long>>? = null

    fun buildUrl(): String {
        val buf = StringBuilder().apply {
            append(baseUrl)
            append("&cids=1_2_6&dim=day&type=realTime&len=50&pageNumber=1&ip=")
            append("&play_platform=ANDROID_PAD_STREAMCO&area=streamco&utype=video_fyb&")
        }
        // The shared builder appends the common query parameters here, because requestHotList
        // turns off automatic parameter adding on the request.
        UrlBuilder.appendCommonParams(buf)
        return buf.toString()
    }

    fun parseAlbumIds(resultStr: String): ArrayList<Long> {
        val albumIds = ArrayList<Long>()
        try {
            val json = JSONObject(resultStr)
            val data = json.getJSONArray("data")
            val list = data.length()
            // Walks every entry of data and every album inside each entry, so ids from all entries
            // are flattened into one list in reply order.
            for (index in 0 until list) {
                val item = data[index] as JSONObject
                val albums = item.getJSONArray("albums")
                val albumsLen = albums.length()
                for (j in 0 until albumsLen) {
                    val album = albums[j] as JSONObject
                    albumIds.add(album.getLong("qipu_id"))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return albumIds
    }

    /**
     * 请求热门播放长视频列表
     */
    fun requestHotList() {
        Request.Builder<String>()
            .url(buildUrl())
            .disableAutoAddParams()
            .method(Request.Method.GET)
            .maxRetry(3)
            .build(String::class.java)
            .sendRequest(object : IHttpCallback<String?> {
                override fun onResponse(response: String?) {
                    SpeakerLog.info(getTag(), "search Hot onResponse:$response")
                    val list = response?.let { str ->
                        parseAlbumIds(str)
                    }
                    // Since parseAlbumIds never returns null, the error branch runs only when the
                    // response itself is null.
                    if (list != null) {
                        callback?.onDataCallback(list)
                    } else {
                        callback?.onDataCallbackError(null)
                    }
                }

                override fun onErrorResponse(errMsg: HttpException?) {
                    errMsg?.printStackTrace()
                    callback?.onDataCallbackError(errMsg.toString())
                }
            })

    }

    fun getTag(): String = TAG
}
