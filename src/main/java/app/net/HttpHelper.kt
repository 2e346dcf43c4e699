/*
 * Sends signed requests to the NPC backend and reports each result to a ResponseCallback as a
 * string. Both send paths first add shared client and account parameters to the caller's sorted
 * map, then sign that map and store the signature under "sign", so the caller's map is modified.
 * sendRequest hands the parameters to HttpRequest at the URL from getBaseUrl. sendPost puts them
 * in the query string of a POST whose body is the second map as JSON. Private adapters turn each
 * library's success and error callbacks into onSuccess and onFailure.
 */
package app.net

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.velreren.jalronia.model.NPCGlobal
import http.HttpRequest
import http.ResultCallback
import json.ResponseParser
import org.json.JSONException
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.video.module.api.passport.IPassportApiV2
import org.velreren.video.module.v2.ModuleManager
import java.util.SortedMap

object HttpHelper {
    private val TAG = "jalronia#HttpHelper"
    private const val BASE_URL = "https://npc-backend.example/apis"

    private const val HMA_URL = "https://npc-backend.example/apis/hma"
    private const val AGENT_TYPE = "21"
    private const val APP_KEY = "10"

    private const val TEST_BASE_URL = "https://staging.npc-backend.example/apis"

    private const val TEST_HMA_URL =
        "https://staging.npc-backend.example/apis/hma"

    /**
     * Copies each entry into a JSONObject and returns its text; a JSONException is printed and
     * yields an empty body instead of propagating.
     */
    private fun toJson(map: Map<String, String>): String {
        return try {
            JSONObject().run {
                for (key in map.keys) {
                    put(key, map[key])
                }
                toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    fun sendPost(
        host: String, paramsMap: SortedMap<String, String>,
        bodyParam: SortedMap<String, String>, path: String, listener: ResponseCallback?
    ) {
        addCommonParams(paramsMap)
        // 需要按照 key 的顺序排列参数，因此使用 TreeMap
        paramsMap["sign"] = NpcUtils.signWithFirstKey(paramsMap)
        val builder: Request.Builder<JSONObject> = Request.Builder<JSONObject>()
        builder.disableAutoAddParams()
        builder.method(Request.Method.POST)
        val urlBuilder = StringBuilder()
        // Keys come out in sorted order, a null or empty value is written as "key=", and every
        // pair ends with "&", including the last; for example {a=1, b=} gives "a=1&b=&".
        for (key in paramsMap.keys) {
            val value = paramsMap[key]
            urlBuilder.append(key).append("=").append(if (TextUtils.isEmpty(value)) "" else value)
                .append("&")
        }
        builder.url(host + path + "?" + urlBuilder)
        val request = builder.build(JSONObject::class.java)
        // 查询串含登录凭证，日志中只输出地址
        Log.i(TAG, "sendPostRequest, possible URL " + host + path)
        // The body carries bodyParam as JSON, while the signed parameters stay in the URL.
        request.setBodyContentType("application/json")
        request.setJsonBody(toJson(bodyParam))
        request.sendRequest(JsonCallback(listener))
    }

    fun sendRequest(
        apiPath: String, sortedParams: SortedMap<String, String>,
        listener: ResponseCallback?
    ) {
        addCommonParams(sortedParams)
        // 需要按照 key 的顺序排列参数，因此使用 TreeMap
        sortedParams["sign"] = NpcUtils.signWithFirstKey(sortedParams)
        val builder = HttpRequest.RequestBuilder<JSONObject>()
        builder.url(getBaseUrl() + apiPath)
        builder.setShouldCache(false)
        builder.setResponseClass(JSONObject::class.java)
        builder.setParser(JsonResponseParser())
        val urlBuilder = StringBuilder()
        for (key in sortedParams.keys) {
            val value = sortedParams[key]
            // 日志中隐藏登录凭证
            val logValue = if (key == "authCookie") "***" else value
            urlBuilder.append(key).append("=").append(if (TextUtils.isEmpty(logValue)) "" else logValue)
                .append("&")
            // The request gets the real value, authCookie included; only the logged copy is
            // masked.
            builder.addParam(key, value)
        }
        val request = builder.build()
        // The logged string is built for reading only, because the request receives its parameters
        // through addParam.
        Log.i(TAG, "sendRequest, possible URL " + request.getUrl() + "?" + urlBuilder)
        request.execute(ResponseListenerAdapter(listener))
    }

    /**
     * 添加版本号、qyid、userId 等公共参数
     */
    fun addCommonParams(paramsMap: SortedMap<String, String>) {
        // The passport module is looked up on every call, so userId and authCookie reflect the
        // account at the moment of sending.
        val passportService =
            ModuleManager.getModule("passport", IPassportApiV2::class.java)
        paramsMap["v"] = QyContext.getClientVersion(QyContext.getAppContext())
        paramsMap["userId"] = passportService.userId
        paramsMap["authCookie"] = passportService.authcookie
        paramsMap["qyid"] = QyContext.getQiyiId(QyContext.getAppContext())
        paramsMap["p1"] = "2_22_335"
        // This runs after the caller fills the map, so it overwrites any sessionId the caller set.
        paramsMap["sessionId"] = NPCGlobal.gSessionId
        paramsMap["dev_brand"] = Build.BRAND
        paramsMap["agentType"] = AGENT_TYPE
        paramsMap["appKey"] = APP_KEY
        paramsMap["sourceType"] = "10"
    }

    fun getBaseUrl(): String {
        // Zero selects the production endpoint; any other value, such as 1, selects staging.
        return if (NpcUtils.useTestServer == 0) HMA_URL else TEST_HMA_URL
    }

    /**
     * Adapts the Request library's callback. A null response reaches onSuccess as the string
     * "null", because toString is called on a nullable value.
     */
    private class JsonCallback(private val callback: ResponseCallback?) :
        IHttpCallback<JSONObject> {
        override fun onResponse(response: JSONObject?) {
            Log.d(TAG, response.toString())
            callback?.onSuccess(response.toString())
        }

        override fun onErrorResponse(e: HttpException?) {
            Log.d(TAG, e.toString())
            callback?.onFailure(e.toString())
        }
    }

    private class JsonResponseParser : ResponseParser<JSONObject?>() {
        /**
         * Throws JSONException when content is not the text of a JSON object.
         */
        override fun parse(content: String, mediaType: String): JSONObject {
            return JSONObject(content)
        }
    }

    /**
     * Adapts HttpRequest's ResultCallback the same way; with a null listener, results are only
     * logged.
     */
    private class ResponseListenerAdapter(private val callback: ResponseCallback?) :
        ResultCallback<JSONObject?> {
        override fun onError(e: Exception) {
            Log.d(TAG, e.toString())
            callback?.onFailure(e.toString())
        }

        override fun onResponse(response: JSONObject?) {
            Log.d(TAG, response.toString())
            callback?.onSuccess(response.toString())
        }
    }
}
