/*
 * Turns a response body into VodCheckoutData by mapping only the inner data object. It returns
 * null unless the top-level code is A00000 and a data object is present. The outer code is then
 * copied onto the bean, so isSuccessData can check it again.
 */
package com.iqiyi.pay.qrcode.cloudticket.parser

import app.config.TicketApi
import com.google.gson.Gson
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class VodCheckoutDataParser : IResponseConvert<VodCheckoutData> {

    override fun convert(data: ByteArray?, encoding: String?): VodCheckoutData? {
        val str = ConvertTool.convertToString(data, encoding)
        DebugLog.i(TicketApi.tag, "VodCheckoutData: $str")
        val jsonObject = JSONObject(str)
        val code = jsonObject.optString("code")
        var checkoutData:VodCheckoutData? = null
        if (code == "A00000"){
            val dataObject = jsonObject.optJSONObject("data")
            if (dataObject != null){
                checkoutData = Gson().fromJson(dataObject.toString(), VodCheckoutData::class.java)
                // Gson fills the bean only from the inner object, so the outer code is copied in
                // here. Without this copy, isSuccessData would reject the result unless the data
                // object held its own code of A00000.
                checkoutData.code = code
            }
        }
        return checkoutData
    }

    override fun isSuccessData(result: VodCheckoutData?): Boolean {
        if (result != null) {
            return "A00000" == result.code
        }
        return false
    }


}
