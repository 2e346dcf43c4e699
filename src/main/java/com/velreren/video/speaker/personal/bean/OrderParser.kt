/*
 * Decodes a raw response body into an OrderPage for the network layer. convert reads the bytes as
 * text and accepts only a JSON reply whose code is A00000 and that has a data key. It then copies
 * the paging counters and turns each entry of the nested data array into an OrderInfo with Gson.
 * Every other case yields null, which isSuccessData reports as failure.
 */
package com.velreren.video.speaker.personal.bean

import app.device2.Logger2
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.GsonUtils
import org.velreren.speaker.util.StringUtils2

class OrderParser: IResponseConvert<OrderPage> {
    companion object {
        const val STATUS_SUCCESS = "A00000" //成功
        const val KEY_DATA = "data"
    }

    override fun convert(bytes: ByteArray, encodeType: String): OrderPage? {
        val jsonStr = ConvertTool.convertToString(bytes, encodeType)
        if (StringUtils2.isEmptyString(jsonStr)) {
            return null
        }
        try {
            val json = JSONObject(jsonStr)
            val code = json.optString("code", "")
            // A reply with any other code, or without a data key, skips this block and returns
            // null.
            if (STATUS_SUCCESS == code && json.has(KEY_DATA)) {
                val data = json.optJSONObject(KEY_DATA)
                val orderData: OrderPage = OrderPage()
                // These fallbacks differ from OrderPage's own defaults; for example, pageSize
                // becomes 0 and hasNext false when the keys are missing.
                orderData.mHasNext = data.optBoolean("hasNext", false)
                orderData.mPageNo = data.optInt("pageNo", -1)
                orderData.mPageSize = data.optInt("pageSize", 0)
                orderData.mTotalSize = data.optInt("total", 0)

                val jsonArray = data.optJSONArray("data")
                val gson = GsonUtils.getGson()
                var len = jsonArray.length()
                for(ind in 0 until len) {
                    val jsonObject = jsonArray.getJSONObject(ind)
                    val orderInfo = gson.fromJson(jsonObject.toString(), OrderInfo::class.java)
                    orderData.mOrderList.add(orderInfo)
                }
                return orderData
            }
        } catch (exception: java.lang.Exception) {
            // Parse errors are printed only when logging is enabled, and the method still returns
            // null.
            if (Logger2.isEnabled()) { exception.printStackTrace() }
        }
        return null
    }

    override fun isSuccessData(data: OrderPage?): Boolean {
        return data != null
    }
}
