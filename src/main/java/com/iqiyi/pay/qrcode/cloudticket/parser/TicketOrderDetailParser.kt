/*
 * Turns a response body into a TicketOrderDetail by checking the top-level code and then mapping
 * only the inner data object. The code test happens inside convert, so any code other than A00000
 * makes convert return null, and isSuccessData only has to reject null.
 */
package com.iqiyi.pay.qrcode.cloudticket.parser

import app.config.TicketApi
import com.google.gson.Gson
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketOrderDetail
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class TicketOrderDetailParser : IResponseConvert<TicketOrderDetail> {

    override fun convert(data: ByteArray?, encoding: String?): TicketOrderDetail? {
        val str = ConvertTool.convertToString(data, encoding)
        DebugLog.i(TicketApi.tag, "TicketPayStatus: $str")
        val jsonObject = JSONObject(str)
        val code = jsonObject.optString("code")
        if (code == "A00000") {
            val dataObject = jsonObject.optJSONObject("data")
            // Only the inner data object is mapped, so the bean never carries the outer code.
            return Gson().fromJson(dataObject.toString(), TicketOrderDetail::class.java)
        }
        return null
    }

    override fun isSuccessData(result: TicketOrderDetail?): Boolean {
        return result != null
    }


}
