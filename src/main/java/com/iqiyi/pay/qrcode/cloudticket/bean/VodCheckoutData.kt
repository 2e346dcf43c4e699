/*
 * Serializable checkout data split into nested content, product, stub, user, package and action
 * objects. Read-only accessors flatten the values callers need. Most accessors return a fallback
 * when a nested object is missing: empty strings for text, 0 for prices, false for subscription.
 * Price and name values come from the first PackageInfo only.
 */
package com.iqiyi.pay.qrcode.cloudticket.bean

import java.io.Serializable

class VodCheckoutData : Serializable {

    var code = ""
    var tips = ""
    var content : Content? = null
    var product : Product? = null
    var stub : Stub? = null
    var user : User? = null
    var packageInfo : List<PackageInfo>? = null
    //获取支付二维码用的
    var actions : List<Action>? = null

    /**
     * Unlike poster, yields null rather than an empty string when content is missing.
     */
    val ticketName : String?
        get() = content?.name

    val poster : String?
        get(){
            return content?.poster ?: ""
        }

    /**
     * Scans actions in order and returns the qrCode of the first action whose retQrType is 1 or 4.
     * For example, types [2, 4, 1] return the second entry's code. Returns an empty string when
     * nothing matches or actions is null.
     */
    fun getPayQrcode() : String?{
        if (actions!=null) {
            for (action in actions!!) {
                if (action.retQrType == 1 || action.retQrType == 4) {
                    return action.qrCode
                }
            }
        }
        return ""
    }

    fun hasSubscribe() : Boolean{
        return user ?.hasSubscribe ?: false
    }

    /**
     * Passes through the product's releaseTime, which may itself be null; empty only when product
     * is missing.
     */
    val releaseTime : String?
        get() {
            val product = this.product
            return if (product != null) product.releaseTime else ""
        }

    val deadLine : String?
        get() {
            val product = this.product
            return if (product != null) product.deadline else ""
        }

    /**
     * Reads only the first package; an empty or null list gives 0.
     */
    val vodOriginPrice : Int
        get() = if (!packageInfo.isNullOrEmpty()) packageInfo!![0].vodOriginPrice else 0

    val vodPrice : Int
        get() = if (!packageInfo.isNullOrEmpty()) packageInfo!![0].vodPrice else 0

    val vodName : String?
        get() = if (!packageInfo.isNullOrEmpty()) packageInfo!![0].vodName else ""

    class Content : Serializable{
        var name : String? = null
        var isPreSale = false
        var poster: String? = null
        var releaseTime : Long? = null
        var expire : Long? = null
        var shelf : Long? = null
    }

    class Product : Serializable{
        var releaseTime : String? = null
        var deadline : String? = null
        var saleStatus = -1
    }

    class Stub : Serializable{
        var id : String? = null
        var expireTime : Long? = null
        var seat : String? = null
    }

    class User: Serializable{
        var hasSubscribe = false
        var hasMultiGrades = false
        var ticketCount = 0
        var tokenExpire : Long? = null
        var token : String? = null
    }

    class Action : Serializable{
        var qrCode : String? = null
        var retQrType = -1
        var selected = false
    }

    class PackageInfo : Serializable{
        var qrCode64 : String? = null
        var pid : Long? = null
        var vodName : String? = null
        var originPrice = 0
        var vodOriginPrice = 0
        var vipPrice = 0
        var vodPrice = 0
        var selected = 1
    }

}
