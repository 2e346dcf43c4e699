/*
 * Recognizes people in a video frame through a network service. toBase64 turns a bitmap into
 * compact Base64 text. recognize posts that text with the tvid and playback position.
 * RecognitionCallback then unpacks the nested reply into a list of VoiceState2 objects, one per
 * recognized result. Each request ends in exactly one call to the ServiceCallback: onResult with a
 * non-empty list, or onError with a message.
 */
package valrovia

import android.graphics.Bitmap
import android.util.Base64
import app.guide.VoiceApiClient
import app.guide.VoiceState2
import app.valrovia.popup.ServiceCallback
import org.json.JSONObject
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import player.module.SpeakerLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URLDecoder

/**
 * @描述 联网识别人物
 */
object ImageRecognizer {

    /**
     * bitmap 转 String(base64格式)
     *
     * @return String(base64)
     */
    fun toBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }

        val baos = ByteArrayOutputStream()
        try {
            // JPEG at quality 50 keeps the request small; NO_WRAP below keeps line breaks out of
            // the Base64 text sent in JSON.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            baos.flush()
            baos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // A write failure yields null, the same as a null bitmap.
            return null
        } finally {
            try {
                baos.flush()
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * 联网请求
     */
    fun recognize(
        imgBase64: String, progressMilli: Int,
        callback: ServiceCallback,
        tvid: String,
    ) {
        // The body starts from the shared request body for tvid, then adds the image, the playback
        // position and fixed durationMilli and mode values.
        val request = VoiceApiClient.createRequest("imagerecog")
        val body = VoiceApiClient.buildRequestBody(tvid)
        body.put("image", imgBase64)
        body.put("progressMilli", progressMilli)
        body.put("durationMilli", 2000)
        body.put("mode", 1)
        request.setBody(
            "application/json; charset=",
            body.toString(),
            "utf-8"
        )
        request.sendRequest(RecognitionCallback(callback))
    }

    /**
     * 联网数据回调
     */
    private class RecognitionCallback(private val callback: ServiceCallback) : IHttpCallback<Any> {

        override fun onResponse(o: Any) {
            // 获取返回字符串
            SpeakerLog.info("ValroVia", o.toString())
            try {
                // 解析返回字段
                val response = JSONObject(URLDecoder.decode(o.toString(), "UTF-8"))
                // Any code other than "A00000" passes the raw response text to onError.
                if (response.getString("code") != "A00000") {
                    callback.onError(o.toString())
                    return
                }

                // 获取应答字段data
                val data = response.getJSONObject("data")
                // Each nested level is read with toString, URL-decoded and parsed again, so a
                // level can arrive either as an object or as an encoded JSON string.
                val command = JSONObject(URLDecoder.decode(data["command"].toString(), "UTF-8"))
                val detail = JSONObject(URLDecoder.decode(command["detail"].toString(), "UTF-8"))
                val resultsArray = detail.getJSONArray("results")
                // An empty results array is reported as an error, never as an empty list.
                if (resultsArray.length() == 0) {
                    callback.onError("没有识别当前人物")
                    return
                }

                val stateList = ArrayList<VoiceState2>()
                for (i in 0 until resultsArray.length()) {
                    // 封装返回字段
                    val stateBean = VoiceState2()
                    val result =
                        JSONObject(URLDecoder.decode(resultsArray[i].toString(), "UTF-8"))
                    val item =
                        JSONObject(URLDecoder.decode(result["item"].toString(), "UTF-8"))

                    // 人物图片
                    stateBean.answer = result.getString("image")
                    // 人物姓名
                    stateBean.question = item.getString("name")
                    // 人物qipuId
                    stateBean.reply = item.getString("qipuId")

                    if (item.has("charactor")) {
                        stateBean.speech = item.getString("charactor")
                    }
                    stateList.add(stateBean)
                }
                // Called once with all results in response order; a malformed entry throws into
                // the catch below, so no partial list is delivered.
                callback.onResult(stateList)
            } catch (e: Exception) {
                SpeakerLog.error("ValroVia", e.toString())
                callback.onError("数据请求错误")
            }
        }

        override fun onErrorResponse(e: HttpException) {
            // HTTP failures pass the exception text to onError.
            callback.onError(e.toString())
        }
    }
}
