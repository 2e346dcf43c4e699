/*
 * Serializable tree of ticket list data. It holds an outer code plus an optional list of items,
 * and each item carries a qipuId and an optional Product and Button. The nested objects and most
 * texts are nullable, so readers must null-check them before use.
 */
package com.iqiyi.pay.qrcode.cloudticket.bean

import java.io.Serializable

class TicketItemList : Serializable {
    var code: String? = null
    var data: List<TicketItem>? = null


    class TicketItem: Serializable{
        var qipuId = ""
        var product: Product? = null
        var button: Button? = null

        class Button: Serializable{
            var type = 0
            var text: String? = null
            var addr: String? = null
            var tip: String? = null
            var tipStyle: String? = null
            var pkgText: String? = null
        }

        class Product: Serializable{
            /**
             * Stays -1 until assigned, like bizLine.
             */
            var showStatus = -1
            var releaseTime: Long = 0
            var bizTitle = ""
            var bizLine = -1
            var beginTime: Long = 0
            var expireTime: Long = 0
            var checkEndTime: Long = 0

            var snsScore = ""

            var detailPic: String? = null

        }
    }

}
