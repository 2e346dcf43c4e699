/*
 * Builds a GET request for a benefit action, sends it, and turns the JSON reply into a
 * BenefitActionResult for an IBenefitActionCallback. doBenefitAction puts device, account and app
 * values into the query string, then adds statistics from a Block when one is given. The HTTP
 * callback parses the reply with parseActionResult and passes the outcome through
 * sendResultToCallBack. Each call builds its own request, and the class keeps no per-call state.
 */
package com.velreren.video.speaker.vipcenter.data

import com.velreren.baselib.utils.MapUtils
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.galroto.bean.Block
import device.DeviceUtil2
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.GsonUtils
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.VersionUtils
import passport.module.PassportModuleHelper

class VipBenefitDataModelImp {
    private var TAG = "VipBenefitDataModelImp"
    val BENEFIT_ACTION_URL = "https://act.vip.example/benefit/v2/action"

    /**
     * Returns a result only when the reply's code equals "A00000". Any other code, including a
     * missing one, returns null, which the caller reports as onFailed.
     */
    private fun parseActionResult(obj: JSONObject?): BenefitActionResult? {
        val code = MapUtils.readString(obj, "code")

        if ("A00000" == code) {
            val result = BenefitActionResult()
            val data = MapUtils.readJsonObject(obj, "data")
            val status = MapUtils.readInt(data, "status")
            val url = MapUtils.readString(data, "url")

            result.status = status
            result.url = url
            // The code is copied from the reply, so a returned result carries "A00000" instead of
            // the default "-1".
            result.code = code
            return result
        }
        return null
    }

    /**
     * Each call fires exactly one of the two callbacks: onSuccess for a parsed result, onFailed
     * for null.
     */
    private fun sendResultToCallBack(result: BenefitActionResult?, callBack: IBenefitActionCallback) {
        if (result != null) {
            callBack.onSuccess(result)
        } else {
            callBack.onFailed()
        }
    }

    fun doBenefitAction(actionType: Int,
                        code: String,
                        block: Block?,
                        callback: IBenefitActionCallback) {
        val stringBuilder = StringBuilder()

        // Only the model name goes through StringUtils2.encode; every other value is appended as
        // it stands. deviceId and qyid both take the same QyContext.getQiyiId value.
        stringBuilder.append(BENEFIT_ACTION_URL)
                .append("?")
                .append("actionType").append("=").append(actionType)
                .append("&")
                .append("code").append("=").append(code)
                .append("&")
                .append("deviceId").append("=").append(QyContext.getQiyiId(QyContext.getAppContext()))
                .append("&")
                .append("P00001").append("=").append(PassportModuleHelper.getUserId())
                .append("&")
                .append("platform").append("=").append(QyContextUtils.getPlatform(QyContext.getAppContext()))
                .append("&")
                .append("app_lm").append("=").append("cn")
                .append("&")
                .append("cellphoneModel").append("=").append(StringUtils2.encode(DeviceUtil2.getModelName()))
                .append("&")
                .append("qyid").append("=").append(QyContext.getQiyiId(QyContext.getAppContext()))
                .append("&")
                .append("source").append("=").append(BuildConfigUtils.getFv())
                .append("&")
                .append("version").append("=").append(VersionUtils.getVersionName(QyContext.getAppContext()))

        // The uid parameter, holding the auth cookie, is sent only for adult-verified accounts.
        if (PassportModuleHelper.isAdultVerified()) {
            stringBuilder.append("&")
                    .append("uid")
                    .append("=")
                    .append(PassportModuleHelper.getAuthCookie())
        }

        // Nothing is added when block is null. Each pb_map entry becomes a key=value pair through
        // toString, in the map's iteration order. The cast to Map<*, *> throws if pb_map holds
        // another type.
        block?.let {
            val pb_map = block.statisticsMap?.get("pb_map")
            pb_map?.let {
                (pb_map as Map<*, *>).forEach {
                    stringBuilder.append("&")
                            .append(it.key.toString())
                            .append("=")
                            .append(it.value.toString())
                }
            }

            val ext = block.statisticsMap?.get("ext")
            ext?.let {
                // The whole ext value is serialized with Gson and then encoded, so it travels as
                // one ext parameter.
                val json = StringUtils2.encode(GsonUtils.getGson().toJson(ext).toString())
                stringBuilder.append("&")
                        .append("ext")
                        .append("=")
                        .append(json)
            }
        }

        val request = Request.Builder<JSONObject>()
                .url(stringBuilder.toString())
                .disableAutoAddParams()     // 帮助删除url中默认添加的 参数
                .method(Request.Method.GET)
                .build(JSONObject::class.java)

        request.sendRequest(object : IHttpCallback<JSONObject> {
            override fun onResponse(jsonObject: JSONObject?) {
                DebugLog.i(TAG, "optResult: $jsonObject")

                // A null body is reported the same way as a reply whose code is not "A00000".
                if (jsonObject != null) {
                    val result = parseActionResult(jsonObject)
                    sendResultToCallBack(result, callback)
                } else {
                    sendResultToCallBack(null, callback)
                }

                // Only the response path cancels the request, and it does so after the callback
                // has been notified.
                RequestUtils.cancelRequest(request)
            }

            override fun onErrorResponse(error: HttpException) {
                DebugLog.i(TAG, "onErrorResponse: $error")
                // Every HTTP error is reported as onFailed.
                sendResultToCallBack(null, callback)
            }
        })
    }
}
