/*
 * Serializable result fields; unset values stay 0, -1 or empty strings.
 */
package com.iqiyi.pay.qrcode.cloudticket.bean

import java.io.Serializable

class TicketConsumeResult : Serializable {
    var expireTime: Long = 0
    var code = ""
    var actionType = -1
    var message = ""
}
