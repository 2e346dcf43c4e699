/*
 * Turns the status response body into a SubscribeStatusMap. The bytes are decoded with the given
 * charset and parsed as JSON, and each key under data becomes an entry whose nested fields are
 * copied as they are. Entries not in state 1 are dropped, and a body that is not valid JSON makes
 * the JSONObject constructor throw.
 */
package com.velreren.video.speaker.subscribe

import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class SubscribeStatusParser : IResponseConvert<SubscribeStatusMap> {

    override fun convert(data: ByteArray, charset: String): SubscribeStatusMap {
        val json = ConvertTool.convertToString(data, charset)
        val jsonObj = JSONObject(json)
        val statusMap = SubscribeStatusMap()
        val subscribeStatus = HashMap<String, Map<String, Any>>()
        statusMap.statusMap = subscribeStatus
        val dataObj = jsonObj.optJSONObject("data")
        dataObj?.run {
            keys()?.run {
                while (hasNext()){
                    val key = next()
                    val keyObj = dataObj.optJSONObject(key)
                    val status: HashMap<String, Any> = HashMap()
                    keyObj?.run {
                        keys()?.run {
                            while (hasNext()){
                                val statusKey = next()
                                status[statusKey] = keyObj.opt(statusKey)
                            }
                        }
                    }
                    // The match uses equals against an Int, so a state sent as the string "1", or
                    // any other value, is left out.
                    if (status["state"] == 1){
                        subscribeStatus[key] = status
                    }
                }
            }
        }
        return statusMap
    }

    /**
     * A response with no subscribed ids yields an empty map and so counts as unsuccessful.
     */
    override fun isSuccessData(statusMap: SubscribeStatusMap): Boolean {
        return !statusMap.statusMap.isNullOrEmpty()
    }

}
