/*
 * Turns a raw HTTP response body into a TicketItemList and decides whether the result counts as a
 * success. convert maps the whole JSON body onto the bean, including its code. isSuccessData
 * accepts only a non-null result whose code equals A00000.
 */
package com.iqiyi.pay.qrcode.cloudticket.parser

import app.config.TicketApi
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketItemList
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.GsonUtils

class TicketItemListParser : IResponseConvert<TicketItemList> {

    override fun convert(data: ByteArray?, encoding: String?): TicketItemList? {
        val str = ConvertTool.convertToString(data, encoding)
        DebugLog.i(TicketApi.tag, "TicketItem: $str")
        val jsonObject = JSONObject(str)
        return GsonUtils.getGson().fromJson(jsonObject.toString(), TicketItemList::class.java)
    }

    override fun isSuccessData(result: TicketItemList?): Boolean {
        return result != null && result.code == "A00000"
    }

}
