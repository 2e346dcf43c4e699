/*
 * Serializable pay result whose getters expose fields of the first Stub in stubList. When the list
 * is empty, they fall back to defaults. The Stub's ticketId is read from a serialized field named
 * id through Gson's SerializedName.
 */
package com.iqiyi.pay.qrcode.cloudticket.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class TicketPayResult : Serializable {
    var code = ""
    var ticketCount = 0
    var productName = ""
    var qipuId = ""
    var pid = ""
    var orderSeq = ""
    var orderId: Long = -1
    var orderStatus = 1
    var stubList: ArrayList<Stub> = ArrayList()

    /**
     * Null when stubList is empty, so the getters below fall back: 0 for expire time, -1 for front
     * status, empty strings for ticket id and seat.
     */
    private val stub: Stub?
        get() = if (stubList.isNullOrEmpty()) {
            null
        } else stubList[0]

    fun getExpireTime(): Long {
        return stub?.expireTime ?: 0
    }

    fun getTicketFrontStatus(): Int {
        return stub?.frontStatus ?: -1
    }

    fun getTicketId(): String {
        return stub?.ticketId ?: ""
    }

    fun getTicketSeat(): String {
        return stub?.seat ?: ""
    }

    /**
     * Includes only code and orderStatus, e.g. "Code: x  orderStatus: 1".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("Code: ").append(code).append("  orderStatus: ").append(orderStatus)
        return sb.toString()
    }

    class Stub : Serializable {
        var expireTime: Long = 0
        var hasMultiGrades = false
        var ticketCount: Int = 0
        var frontStatus = -1
        @SerializedName("id")
        var ticketId = ""
        var seat = ""
    }

}
