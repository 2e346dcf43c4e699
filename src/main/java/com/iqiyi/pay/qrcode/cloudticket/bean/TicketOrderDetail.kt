/*
 * Flat Serializable record of one order's details. Numeric fields start at 0 or -1 and text fields
 * at empty strings.
 */
package com.iqiyi.pay.qrcode.cloudticket.bean

import java.io.Serializable

class TicketOrderDetail : Serializable {

    var contentId = ""
    var vodName = ""
    var packageDesc = ""
    var price: Long = 0
    var orderStatus: Int = -1
    var ticketCount: Int = -1
    var ticketCode = ""
    var isPreSale = false

    var showTime = ""
    var seat = ""

    var vodStartDateTime = ""
    var vodExpireDateTime = ""
    var albumPicUrl = ""
}
