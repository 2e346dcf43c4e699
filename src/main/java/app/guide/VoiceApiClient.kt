package app.guide

import org.json.JSONObject
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.net.Request

/**
 * The voice service's JSON API: one POST endpoint per function under BASE_URL, each body carrying
 * the calling device in environment.client.
 */
object VoiceApiClient {
    private const val BASE_URL = "https://voice.example/api/"

    /** The app name the voice service knows this client by. */
    const val source: String = "speaker"

    /** The access token the voice service handed out, kept in the settings; empty until set. */
    val token: String
        get() = SharedPreferencesFactory.get(QyContext.getAppContext(), "voice_api_token", "")

    fun createRequest(function: String): Request<Any> {
        return Request.Builder<Any>()
            .url(BASE_URL + function)
            .method(Request.Method.POST)
            .disableAutoAddParams()
            .addHeader("token", token)
            .maxRetry(1)
            .build(Any::class.java)
    }

    /** The common body: environment.client with this device, the app and the video (when given). */
    fun buildRequestBody(tvid: String?): JSONObject {
        val client = JSONObject()
        client.put("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
        client.put("app", source)
        if (!tvid.isNullOrEmpty()) {
            client.put("tvid", tvid)
        }
        val environment = JSONObject()
        environment.put("client", client)
        val body = JSONObject()
        body.put("environment", environment)
        return body
    }
}
