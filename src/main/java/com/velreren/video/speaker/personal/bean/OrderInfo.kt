package com.velreren.video.speaker.personal.bean

/**
 * Built by Gson from one element of the order array. Fields absent from the JSON keep these
 * defaults, and -1 marks an unset code. The nullable fields can become null if the JSON sends
 * null.
 */
class OrderInfo {
    //订单平台代码
    var platformCode: String = ""
    //交易时间
    var tradeTime: Long = 0
    //失效时间
    var deadline: Long = 0
    //是否支持自动续费
    var autoRenew: Int? = -1
    //专辑ID
    var aid: Long = 0
    //交易号
    var tradeCode: String = ""
    //订单号
    var orderCode: String = ""
    //产品名称
    var productName: String = ""
    //产品详细名称
    var productDetailName: String = ""
    //支付金额
    var payFee: Int = -1
    //是否免费订单
    var freeOrder: Boolean? = false
    //服务期限
    var serviceLifeTime: String = ""
    //生效时间
    var startTime: Long = 0
    //产品类型
    var productType: Int = -1
    var payWay: String = ""
    var payPlatform: String = ""
    //vip会员类型
    var vipType: Int = -1
    //货币类型
    var currency: Int? = 0
    var payType: Int = 0
    var status: Int = -1
    var type: Int = -1
    //产品子类型
    var productSubType: Int = -1
}
