/*
 * Bound Service that talks to a client over Messenger IPC. The client first sends message 1 with
 * its replyTo, which is kept in a companion field. Message 2 starts an HTTP fetch of a feed Page;
 * the first card's blocks are turned into a JSON deeplink payload (video list with play schemas
 * plus fixed page paths), which is returned as message 3 under KEY_DEEPLINK_DATA. If the request
 * fails or gives no payload, the same conversion runs on a raw resource shipped with the app. The
 * client is stored statically, so a reply goes to the most recently registered client and is
 * dropped when none is set.
 */
package com.velreren.video.speaker

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.velreren.video.speaker.galroto.bean.Page
import org.json.JSONArray
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.taskmanager.RunnableTask
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import app.response.GsonResponseConvert
import app.task.NamedRunnable
import card.url.UrlBuilder
import org.velreren.basecore.io.FileUtils
import java.net.URLEncoder

class QYService : Service() {
    /**
     * The handler runs on the main looper, so incoming messages are processed on the main thread.
     */
    private val mMessenger = Messenger(QyHandler())

    companion object {
        private const val TAG = "QYService"
        private const val MSG_CLIENT_CONNECTED = 1

        private const val MSG_DEEPLINK_DATA_REQUEST = 2
        private const val MSG_DEEPLINK_DATA_RESPONSE = 3
        private const val KEY_DEEPLINK_DATA = "bundle_key_deeplink_data"

        // Null until MSG_CLIENT_CONNECTED arrives; while null, responses are silently not sent.
        private var mClient: Messenger? = null

        private fun getPlayerSchema(
            albumId: String?,
            tvId: String?,
            ctype: String
        ): String {
            // org.json's put with a null value removes the key, so a missing albumId or tvId is
            // left out of the param. The object is then URL-encoded as UTF-8 so it fits in one
            // query value.
            val json = JSONObject()
            json.put( "aid", albumId)
                .put( "tid", tvId)
                .put( "ctype", ctype)
                .put( "fromType", "1")
            return "app?command=play_from_id&param=${URLEncoder.encode(json.toString(), "UTF-8")}"
        }

        private fun getDeeplinkData(page: Page): String? {
            // Only the first card is used. A null block list passes this check, and because
            // blocks?.let is then skipped, the payload has an empty videoList.
            if (page.cardList.size == 0 || (page.cardList[0]?.blockList?.size == 0)) {
                Log.e(TAG, "Page's block is null'")
                return null
            }

            val blocks = page.cardList[0]?.blockList
            val jsonObject = JSONObject()
            val videoList = JSONArray()
            jsonObject.put("schema_base", "videoapp://speaker.example/")

            blocks?.let {
                for (block in it) {
                    val videoItemJsonObject = JSONObject()
                    val tvId = block.other.get("tv_id")
                    val albumId = block.other.get("album_id")
                    val ctype = block.actions?.get(
                        "click_event")?.eventData?.get("ctype")
                    // ctype must be a String. A missing value makes this page yield no deeplink
                    // data, so the caller treats it as null.
                    var actualCtype: String = ctype as? String ?: return null
                    // album_id 或 tv_id 以 "23" 开头时 ctype 固定为 "3"
                    if ((albumId != null && albumId.startsWith("23"))
                        || (tvId != null && tvId.startsWith("23"))) {
                        actualCtype = "3"
                    }

                    // Requires at least one image item per block; tv_id and album_id are read
                    // again from block.other for tvid and aid.
                    videoItemJsonObject.put("name", block.other.get("text"))
                        .put("tvid", block.other.get("tv_id"))
                        .put("aid", block.other.get("album_id"))
                        .put("imageUrl", block.imageItemList.get(0).url)
                        .put("schema", getPlayerSchema(albumId, tvId, actualCtype))

                    videoList.put(videoItemJsonObject)
                }
            }
            jsonObject.put("videoList", videoList)

            val pagePath = JSONObject()
            // Fixed app commands, identical in every payload.
            pagePath.put("start_app", "app?command=start_app")
                .put("page_tv", "app?command=start_app&param=2")
                .put("page_film", "app?command=start_app&param=1")
                .put("page_recommend", "app?command=start_app&param=0")
                .put("page_child", "app?command=start_app&param=15")
                .put("page_anime", "app?command=start_app&param=4")
                .put("page_history", "app?command=start_record")
            jsonObject.put("page_path", pagePath)

            return jsonObject.toString()
        }

        private fun loadLocalPreData() {
            Log.i(TAG, "loadLocalPreData")
            // The resource read and parsing are posted as an asynchronous task instead of running
            // on the caller's thread.
            RunnableTask(object: NamedRunnable("loadLocalPreData") {
                override fun run() {
                    // The resource holds the same Page format as the network response and goes
                    // through the same conversion.
                    val preDataStr = FileUtils.readRawFile(QyContext.getAppContext(), R.raw.outer_api_data)
                    try {
                        val cachePage = GsonResponseConvert<Page>(Page::class.java).convert(preDataStr)
                        cachePage?.let { page ->
                            getDeeplinkData(page)?.let {
                                sendDeeplinkResponse(it)
                                // Returns from run() after sending, so the log below is reached
                                // only when parsing gives null or no payload; thrown exceptions go
                                // to the catch instead.
                                return
                            }
                        }
                        Log.e(TAG, "loadLocalPreData failed cache page is null!!!")
                    } catch (e: Exception) {
                        Log.e(TAG, "loadLocalPreData exception: ${e.message}")
                    }
                }
            }).postAsync()
        }

        private fun sendDeeplinkResponse(deepLinkData: String) {
            Log.i(TAG, "sendDeepLinkResponse: $deepLinkData")
            // Message.obtain takes a message from the platform's pool instead of allocating one.
            val msg = Message.obtain()
            msg.what = MSG_DEEPLINK_DATA_RESPONSE
            val bundle = Bundle()
            bundle.putString(KEY_DEEPLINK_DATA, deepLinkData)
            msg.data = bundle
            // Messenger.send can throw RemoteException if the client's process has gone.
            mClient?.send(msg)
        }

        fun requestDeeplinkData() {
            Log.i(TAG, "requestDeepLinkData === ")

            // The fixed query comes first, then UrlBuilder appends its common parameters onto the
            // same builder.
            val url = StringBuilder().apply {
                append("https://openapi.streaming.example/audio_views_feed/3.0/outer_api?rcstp=4&card_v=3.0")
                UrlBuilder.appendCommonParams(this)
                DebugLog.i(TAG, "url: $this")
            }

            Request.Builder<Page>()
                .url(url.toString())
                .disableAutoAddParams()
                .parser(GsonResponseConvert(Page::class.java))
                .build(Page::class.java)
                .sendRequest(object : IHttpCallback<Page> {
                    override fun onErrorResponse(e: HttpException?) {
                        Log.e(TAG, "requestDeeplinkData onErrorResponse: ${e?.message}")
                        // Any HTTP error falls back to the bundled data.
                        loadLocalPreData()
                    }

                    override fun onResponse(page: Page?) {
                        page?.let {
                            getDeeplinkData(it)?.let { it1 ->
                                sendDeeplinkResponse(it1)
                                // Returns after a successful send, so a null page or null payload
                                // falls through to the bundled-data fallback and one request leads
                                // to at most one send on this path.
                                return
                            }
                        }
                        Log.e(TAG, "requestDeeplinkData response is null!!!!")
                        loadLocalPreData()
                    }
                })
        }

        fun setClient(client: Messenger?) {
            Log.i(TAG, "setClient === ")
            mClient = client
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.i(TAG, "onBind === ")
        // Every bind returns the binder of the same Messenger instance.
        return mMessenger.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.i(TAG, "onUnbind === ")
        return super.onUnbind(intent)
    }

    class QyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CLIENT_CONNECTED -> {
                    // Replaces any earlier client, so only the latest registered client gets
                    // replies.
                    setClient(msg.replyTo)
                }
                MSG_DEEPLINK_DATA_REQUEST -> {
                    requestDeeplinkData()
                }
            }
        }
    }
}
