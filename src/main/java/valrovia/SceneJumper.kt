/*
 * Asks a network service what to do at the current playback point, sending a direction and
 * position with the tvid. The reply either carries a new progress value, which is sent to
 * onProgress, or an answer text, which is sent to onMessage. Every failure also reaches the caller
 * through onMessage, as one of three fixed texts.
 */
package valrovia

import app.guide.VoiceApiClient
import app.valrovia.popup.StatusCallback
import org.json.JSONObject
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import player.module.SpeakerLog
import java.net.URLDecoder

/**
 * @描述 移动智联联网请求
 */
object SceneJumper {
    /** Java callers reach the object as SceneJumper.instance. */
    @JvmField val instance: SceneJumper = this


    /**
     * 获取请求json
     *
     * @return json
     */
    private fun buildRequestBody(direct: Int, progress: Int, tvid: String): String {
        // getJSONObject throws if the shared body lacks environment.client; progress is nested
        // there, while direct sits at the top level.
        val body = VoiceApiClient.buildRequestBody(tvid)
        body.getJSONObject("environment")
            .getJSONObject("client")
            .put("progress", progress)
        body.put("direct", direct)
        return body.toString()
    }

    /**
     * 请求
     */
    fun requestSceneJump(
        direct: Int, progress: Int, tvid: String, callback: StatusCallback,
    ) {
        val request = VoiceApiClient.createRequest("scenejump")
        request.setBody(
            "application/json; charset=",
            buildRequestBody(direct, progress, tvid),
            "utf-8"
        )
        request.sendRequest(SceneJumpCallback(callback))
    }

    /**
     * 回调
     */
    private class SceneJumpCallback(private val callback: StatusCallback) : IHttpCallback<Any> {

        override fun onResponse(o: Any?) {
            try {
                // A null response becomes the text "null", which fails to parse and ends in the
                // parse-error message.
                val response = JSONObject(URLDecoder.decode(o.toString(), "UTF-8"))
                if (response.getString("code") != "A00000") {
                    callback.onMessage("数据请求错误")
                    return
                }

                // 获取应答字段data
                val data = response.getJSONObject("data")
                // As in the other requests, each nested level is converted to a string,
                // URL-decoded and parsed again.
                val command = JSONObject(URLDecoder.decode(data["command"].toString(), "UTF-8"))
                val detail = JSONObject(URLDecoder.decode(command["detail"].toString(), "UTF-8"))
                // 获取command字段type
                val types = command["type"]
                // Only an Int type equal to 1 means a progress jump; a type sent as "1" or any
                // other value takes the answer path.
                if (types is Int && types == 1) {
                    // 获取进度播放跳转参数
                    val paramObj = JSONObject(URLDecoder.decode(detail["detail"].toString(), "UTF-8"))
                    // getInt throws if param is missing or not a number, and that lands in the
                    // catch.
                    val progress = paramObj.getInt("param")
                    callback.onProgress(progress)
                    return
                }

                val detailObj = JSONObject(URLDecoder.decode(detail["detail"].toString(), "UTF-8"))
                val paramsObj = JSONObject(URLDecoder.decode(detailObj["params"].toString(), "UTF-8"))
                // 取answer字段内容
                val text = paramsObj.getString("answer")
                callback.onMessage(text)
            } catch (e: Exception) {
                SpeakerLog.error("ValroVia", e.toString())
                callback.onMessage("数据解析错误")
            }
        }

        override fun onErrorResponse(e: HttpException?) {
            // The HTTP error itself is not passed on; only a fixed message goes to the caller.
            callback.onMessage("接口请求错误")
        }
    }
}
