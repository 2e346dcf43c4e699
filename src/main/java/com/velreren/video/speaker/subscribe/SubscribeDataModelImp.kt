/*
 * Sends the subscription requests. Each public method builds the same base query from
 * genCommonParams, adds a subKeys value, and issues a GET with automatic params turned off and a
 * fixed header. Status lookups go through SubscribeStatusParser into a SubscribeStatusMap.
 * Subscribe, cancel and batch cancel read a raw JSONObject and treat code "A00000" as success.
 * Every response handler first passes the request to RequestUtils.cancelRequest and then reports
 * through the optional ResultCallback.
 */
package com.velreren.video.speaker.subscribe

import app.device2.Logger2
import callback2.ResultCallback
import java.util.TreeMap
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.FingerPrintHelper
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.VersionUtils
import passport.module.PassportModuleHelper

class SubscribeDataModelImp : ISubscribeDataModel {

    var TAG = "SubscribeDataModelImp"
    private val HOST = "https://subscription.example/services"
    private val SUBSCRIBE = "$HOST/subscribe/add.htm"
    private val UN_SUBSCRIBE = "$HOST/subscribe/cancel.htm"
    private val SUBSCRIBE_STATIS = "$HOST/subscribe/countAndState.htm"

    /**
     * A fresh TreeMap is built on every call, so the loops that copy it into a request add the
     * parameters in key order. qyid and deviceId carry the same value, and a null fingerprint or
     * user id becomes an empty string.
     */
    private fun genCommonParams(): TreeMap<String, String>{
        val params: TreeMap<String, String> = TreeMap()
        params["qyid"] = QyContext.getQiyiId(QyContext.getAppContext())
        params["deviceId"] = QyContext.getQiyiId(QyContext.getAppContext())
        params["dfp"] = FingerPrintHelper.INSTANCE.getFingerPrint()?: ""
        params["subType"] = "2"
        params["agentType"] = QyContextUtils.getAgentType(QyContext.getAppContext())
        params["version"] = VersionUtils.getVersionName(QyContext.getAppContext())
        PassportModuleHelper.getUserId()?.run {
            params["authcookie"] = this
        } ?: run {
            params["authcookie"] = ""
        }
        return params;
    }

    /**
     * Joins the ids into one comma-separated subKeys value and requests their counts and states.
     * The callback is reached only when the parsed map is non-empty. On an error, a null body or
     * an empty result, only a log line is written.
     */
    override fun fetchSubscribeStatus(qipuIds: MutableList<String>, callback: ResultCallback<Map<String, Map<String, Any?>>?>?) {
        val params = genCommonParams()
        val stringBuffer = StringBuffer()
        for (id in qipuIds){
            stringBuffer.append(id)?.append(",")
        }
        // Drops the trailing comma: ids a and b give "a,b," and then "a,b". An empty list makes
        // the end index -1, so substring throws and callers must pass at least one id.
        params["subKeys"] = stringBuffer.substring(0, stringBuffer.length - 1)
        val requestBuilder =
                Request.Builder<SubscribeStatusMap>()
                        .url(SUBSCRIBE_STATIS)
                        .disableAutoAddParams()
                        .method(Request.Method.GET)
                        .addHeader("qdsf_header", "1")
        for (e in params){
            requestBuilder.addParam(e.key, e.value)
        }
        // The parser keeps only entries whose state equals 1, so the map passed to onSuccess holds
        // only subscribed ids.
        requestBuilder.parser(SubscribeStatusParser())
        val mRequest =  requestBuilder.build(SubscribeStatusMap::class.java)
        mRequest.sendRequest(object : IHttpCallback<SubscribeStatusMap> {
            override fun onErrorResponse(error: HttpException) {
                RequestUtils.cancelRequest(mRequest)
                Logger2.error(TAG, "fetchSubscribeStatus failed: $error")
            }

            override fun onResponse(t: SubscribeStatusMap?) {
                RequestUtils.cancelRequest(mRequest)
                t?.run {
                    if (statusMap!=null && !statusMap!!.isNullOrEmpty()){
                        callback?.run {
                            Logger2.error(TAG, "fetchSubscribeStatus success!")
                            onSuccess(t.statusMap)
                        }
                    }
                }
            }
        })
    }

    override fun doSubscribe(qipuId: String, callback: ResultCallback<Map<String, Map<String, Any?>>?>?) {
        invokeCloudSubscribe(qipuId ,true, callback)
    }

    override fun unSubscribe(qipuId: String, callback: ResultCallback<Map<String, Map<String, Any?>>?>?) {
        invokeCloudSubscribe(qipuId ,false, callback)
    }


    /**
     * Shared by doSubscribe and unSubscribe. isSub picks the endpoint and the state reported back:
     * 1 for subscribe and 0 for cancel.
     */
    private fun invokeCloudSubscribe(qipuId: String, isSub: Boolean, callback: ResultCallback<Map<String, Map<String, Any?>>?>?) {
        val url = if (isSub) SUBSCRIBE else UN_SUBSCRIBE
        val params: TreeMap<String, String> = genCommonParams()
        params["subKeys"] = qipuId

        val requestBuilder =
                Request.Builder<JSONObject>()
                        .url(url)
                        .disableAutoAddParams()
                        .method(Request.Method.GET)
                        .addHeader("qdsf_header", "1")
        for (e in params){
            requestBuilder.addParam(e.key, e.value)
        }
        val mRequest =  requestBuilder.build(JSONObject::class.java)
        mRequest.sendRequest(object : IHttpCallback<JSONObject> {
            override fun onErrorResponse(error: HttpException?) {
                RequestUtils.cancelRequest(mRequest)
                Logger2.error(TAG, "doSubscribe failed: $error")
                callback?.run {
                    onFailed(error?.message?: "")
                }
            }

            override fun onResponse(t: JSONObject?) {
                RequestUtils.cancelRequest(mRequest)
                Logger2.error(TAG, "doSubscribe success: $t")
                t?.run {
                    val key = qipuId
                    val status = if(isSub) 1 else 0
                    // On success this builds a one-entry map in the same shape as
                    // fetchSubscribeStatus. For example, id x with data {"x": 12} after
                    // subscribing gives {x: {count: 12, state: 1}}. A missing data object or key
                    // gives count 0.
                    if (optString("code")=="A00000"){
                        val count = optJSONObject("data")?.optLong(key)?: 0L
                        val map = HashMap<String, Map<String, Any?>>()
                        val value = HashMap<String, Any?>()
                        value["count"] = count
                        value["state"] = status
                        map[key] = value
                        callback?.run {
                            onSuccess(map)
                        }
                        // Returning here skips the onFailed below, which runs for a null body or
                        // any other code.
                        return
                    }
                }
                callback?.run {
                    onFailed("")
                }
            }
        })
    }

    /**
     * Sends all ids in one cancel request, joined as in fetchSubscribeStatus, so the same
     * non-empty requirement applies. The callback gets true only for code "A00000"; otherwise it
     * gets onFailed with the error message or an empty string.
     */
    override fun deleteSubscribedByBatch(qipuIds: List<String>, callback: ResultCallback<Boolean>?) {
        val url = UN_SUBSCRIBE
        val params: TreeMap<String, String> = genCommonParams()
        val stringBuffer = StringBuffer()
        for (id in qipuIds){
            stringBuffer.append(id)?.append(",")
        }
        params["subKeys"] = stringBuffer.substring(0, stringBuffer.length - 1)

        val requestBuilder =
                Request.Builder<JSONObject>()
                        .url(url)
                        .disableAutoAddParams()
                        .method(Request.Method.GET)
                        .addHeader("qdsf_header", "1")
        for (e in params){
            requestBuilder.addParam(e.key, e.value)
        }
        val mRequest =  requestBuilder.build(JSONObject::class.java)
        mRequest.sendRequest(object : IHttpCallback<JSONObject> {
            override fun onErrorResponse(error: HttpException?) {
                RequestUtils.cancelRequest(mRequest)
                Logger2.error(TAG, "doSubscribe failed: $error")
                callback?.run {
                    onFailed(error?.message?: "")
                }
            }

            override fun onResponse(t: JSONObject?) {
                RequestUtils.cancelRequest(mRequest)
                Logger2.error(TAG, "doSubscribe success: $t")
                t?.run {
                    if (optString("code")=="A00000"){
                        callback?.run {
                            onSuccess(true)
                        }
                        return
                    }
                }
                callback?.run {
                    onFailed("")
                }
            }
        })
    }
}
