/*
 * Builds signed GET and POST requests to the ticket service and sends them through the Request
 * builder. Every request starts from commonParams, a fresh sorted map holding a new nonce,
 * timestamp, device, app and cookie fields. Each endpoint adds its own fields, then
 * appendSignedParams writes all entries as a query string ending with sig from sign. Building a
 * checkout URL has a side effect: generateOrderSeq derives a 16-character order number and pushes
 * it into OrderQueue.
 */
package app.config

import android.os.Build
import app.crypto.Sha1Util
import app.vipinfo.SkuInfo
import app.pay.polling.OrderQueue
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketConsumeResult
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketItemList
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketOrderDetail
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData
import com.iqiyi.pay.qrcode.cloudticket.parser.TicketConsumeResultParser
import com.iqiyi.pay.qrcode.cloudticket.parser.TicketItemListParser
import com.iqiyi.pay.qrcode.cloudticket.parser.TicketOrderDetailParser
import com.iqiyi.pay.qrcode.cloudticket.parser.TicketPayResultParser
import com.iqiyi.pay.qrcode.cloudticket.parser.VodCheckoutDataParser
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.entity.JsonBody
import org.velreren.speaker.util.DeviceInfoUtils
import org.velreren.speaker.util.FingerPrintHelper
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.VersionUtils
import passport.api.UserInfoUtils
import java.util.Locale
import java.util.TreeMap
import java.util.UUID

object TicketApi {

    private var TAG = "TicketRequest"
    private var BASE_URL = "https://ticket.example"
    private var PRE_BASE_URL = "https://pre-ticket.example"
    private var VOD_CHECKOUT_PATH = "/ticketcloud/v1/trade/tv/vodCheckout"
    private var PAY_STATUS_PATH = "/ticketcloud/v1/trade/tv/payStatusQuery"
    private var ORDER_DETAIL_PATH = "/ticketcloud/v1/trade/tv/orderDetail"
    private var CONSUME_TICKET_PATH = "/ticketcloud/v1/trade/tv/consumeTicket"
    private var MOVIE_LIST_PATH = "/ticketcloud/v1/trade/ticket/wallet/movie/list"
    private var MOVIE_COUNT_PATH = "/ticketcloud/v1/trade/ticket/wallet/movie/count"

    val tag: String
        get() = TAG

    private val baseUrl: String
        get() {
            return BASE_URL
        }

    /**
     * Recomputed on every access, so each read yields a new map with a new nonce and ts; callers
     * read it once into a local and add to that same map. requestId and nonce share the dashless
     * UUID (32 hex characters), and a missing fingerprint or auth cookie becomes an empty string,
     * which sign then skips.
     */
    private val commonParams: TreeMap<String, String>
        get() {
            val params = TreeMap<String, String>()
            var nonce = UUID.randomUUID().toString()
            nonce = Regex("-").replace(nonce, "")
            params["requestId"] = nonce
            params["nonce"] = nonce
            params["appid"] = AppConfig.INSTANCE.appId
            params["src"] = AppConfig.INSTANCE.platform
            params["deviceId"] = QyContext.getQiyiId(QyContext.getAppContext())
            val fingerPrint = FingerPrintHelper.INSTANCE.fingerPrint
            params["dfp"] = fingerPrint ?: ""
            params["platform"] = "Android"
            params["os"] = "Android" + Build.VERSION.RELEASE
            params["version"] = VersionUtils.getVersionName(QyContext.getAppContext())
            val curTime = System.currentTimeMillis()
            params["ts"] = curTime.toString()
            val cookie = UserInfoUtils.getAuthCookie()
            if (cookie != null) {
                params["ck"] = cookie
            } else {
                params["ck"] = ""
            }
            return params
        }

    /**
     * Concatenates key then value for each entry with a non-empty value, in the TreeMap's
     * ascending key order, upper-cases that, wraps it in appSecret on both sides and returns the
     * lowercase SHA-1. Example: {a=1, b=, c=x} gives "a1cx", then "A1CX", then the hash of secret
     * + "A1CX" + secret, with b left out. A null map signs only the doubled secret.
     */
    private fun sign(params: TreeMap<String, String>?): String {
        val builder = StringBuffer()
        if (params != null) {
            for ((key, value) in params) {
                if (!StringUtils2.isEmptyString(value)) {
                    builder.append(key)
                    builder.append(value)
                }
            }
        }
        var sb = StringBuilder()
        val toUpperCase = builder.toString().uppercase(Locale.getDefault())
        sb = sb.append(AppConfig.INSTANCE.appSecret).append(toUpperCase)
                .append(AppConfig.INSTANCE.appSecret)
        var sign = Sha1Util.sha1OfString(sb.toString())
        sign = sign.lowercase(Locale.getDefault())
        DebugLog.i(tag, "SignAfterSHA1: $sign")
        return sign
    }

    /**
     * Hashes the auth cookie, current time and id with md5 and keeps characters 8 through 23, 16
     * characters in all. It also records a SkuInfo carrying the id and this order number in
     * OrderQueue, so every call enqueues one order.
     */
    private fun generateOrderSeq(qiyiId: String): String {
        val orderSeqSrc = UserInfoUtils.getAuthCookie() + System.currentTimeMillis() + qiyiId
        var orderSeq = DeviceInfoUtils.md5(orderSeqSrc)
        orderSeq = orderSeq.substring(8, 24)
        val skuInfo = SkuInfo()
        skuInfo.setAid(qiyiId)
        skuInfo.setOrderSeq(orderSeq)
        OrderQueue.pushOrder(skuInfo)
        return orderSeq
    }

    private fun buildPayStatusUrl(orderSeq: String): String {
        val data = StringBuffer()
        data.append(baseUrl).append(PAY_STATUS_PATH).append("?")
        val params = buildOrderParams(orderSeq)
        val PayStatusQueryParamsUrl = appendSignedParams(data, params)
        DebugLog.i(tag, "PayStatusQueryParamsUrl: $PayStatusQueryParamsUrl")
        return PayStatusQueryParamsUrl
    }

    private fun buildCheckoutUrl(id: String, gateway: String?, version: String?, width: String): String {
        val data = StringBuffer()
        data.append(baseUrl).append(VOD_CHECKOUT_PATH).append("?")
        val params = buildCheckoutParams(id, gateway, version, width)
        val checkoutParamsUrl = appendSignedParams(data, params)
        DebugLog.i(tag, "VodCheckoutParamsUrl: $checkoutParamsUrl")
        return checkoutParamsUrl
    }

    /**
     * The Long order number is sent under the key orderId, not orderSeq as in the pay status
     * query.
     */
    private fun buildOrderDetailUrl(orderSeq: Long): String {
        val data = StringBuffer()
        data.append(baseUrl).append(ORDER_DETAIL_PATH).append("?")
        val params = commonParams
        params["orderId"] = orderSeq.toString()
        val orderDetailParamUrl = appendSignedParams(data, params)
        DebugLog.i(tag, "getTicketDetailQueryParamUrl: $orderDetailParamUrl")
        return orderDetailParamUrl
    }

    private fun buildCheckoutParams(id: String, gateway: String?, version: String?, width: String): TreeMap<String, String> {
        val params = commonParams
        // Null gateway or version becomes "", so the gateway field always has the form "gate:ver";
        // for example, null and "2" give ":2".
        val gate = if (gateway == null) "" else gateway
        val ver = if (version == null) "" else version

        // Because generateOrderSeq enqueues, every checkout URL build adds one entry to
        // OrderQueue, even if the request is never sent or fails.
        val orderSeq = generateOrderSeq(id)
        params["qipuId"] = id
        params["gateway"] = "${gate}:${ver}"
        params["orderSeq"] = orderSeq
        params["width"] = width
        params["agenttype"] = QyContextUtils.getAgentType(QyContext.getAppContext())
        params["sversion"] = "v2"
        return params
    }

    private fun buildOrderParams(orderSeq: String): TreeMap<String, String> {
        val params = commonParams
        params["orderSeq"] = orderSeq
        // stubType is fixed at "1" for every pay status query.
        params["stubType"] = "1"
        return params
    }

    /**
     * Writes every entry as key=value& in key order, including the empty values that sign skipped,
     * and ends with sig. sig is computed before any sig key exists in the map, and values are
     * appended exactly as stored.
     */
    private fun appendSignedParams(data: StringBuffer, params: TreeMap<String, String>): String {
        val sig = sign(params)
        val it = params.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val key = entry.key
            val value = entry.value
            data.append(key).append("=").append(value).append("&")
        }
        data.append("sig").append("=").append(sig)
        return data.toString()
    }

    /**
     * 请求云票生成订单
     */
    fun queryVodCheckout(qipuId: String, fc: String, fv: String, width: String, callback: IHttpCallback<VodCheckoutData>) {
        // The URL already carries every signed field; the builder's own parameter adding is
        // disabled and maxRetry is 0.
        val checkoutUrl = buildCheckoutUrl(qipuId, fc, fv, width)
        Request.Builder<Any>().url(checkoutUrl).disableAutoAddParams().maxRetry(0)
                .parser(VodCheckoutDataParser())
                .build(VodCheckoutData::class.java).sendRequest(callback)
    }

    /**
     * 根据订单号来查询云票的支付结果
     *
     * @param orderSeq 订单号
     */
    fun queryPayStatus(orderSeq: String, callback: IHttpCallback<TicketPayResult>) {
        // Same request shape as checkout; the response is parsed into a TicketPayResult for the
        // poll task's callback.
        val payStatusUrl = buildPayStatusUrl(orderSeq)
        Request.Builder<Any>().url(payStatusUrl).disableAutoAddParams().maxRetry(0)
                .parser(TicketPayResultParser())
                .build(TicketPayResult::class.java).sendRequest(callback)
    }

    fun queryOrderDetail(orderSeq: Long, callback: IHttpCallback<TicketOrderDetail>) {
        val url = buildOrderDetailUrl(orderSeq)
        // Unlike checkout and pay status, no maxRetry is set here, so the builder's default
        // applies.
        Request.Builder<Any>().url(url).disableAutoAddParams()
                .parser(TicketOrderDetailParser())
                .build(TicketOrderDetail::class.java).sendRequest(callback)
    }

    /**
     * A single qipuId is sent under the plural key qipuIds, and the response is delivered as a raw
     * JSONObject with no parser set.
     */
    fun queryMovieCount(qipuId: String, callback: IHttpCallback<JSONObject>) {
        val url = StringBuffer()
        url.append(baseUrl).append(MOVIE_COUNT_PATH).append("?")
        val params = commonParams
        params["qipuIds"] = qipuId
        val movieListUrl = appendSignedParams(url, params)
        Request.Builder<Any>().url(movieListUrl).disableAutoAddParams()
                .build(JSONObject::class.java).sendRequest(callback)
    }

    fun queryMovieList(ids: List<String>, page: Int, pageSize: Int, callback: IHttpCallback<TicketItemList?>) {
        val url = StringBuffer()
        url.append(baseUrl).append(MOVIE_LIST_PATH).append("?")
        val params = commonParams
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        val qipuIdString = StringBuffer()
        for (qipuId in ids) {
            qipuIdString.append(qipuId).append(",")
        }
        // ids must not be empty, since the trailing comma is cut with length - 1; for example, [a,
        // b] builds "a,b," and sends "a,b".
        params["qipuIds"] = qipuIdString.substring(0, qipuIdString.length - 1)
        val movieListUrl = appendSignedParams(url, params)

        Request.Builder<Any>().url(movieListUrl).disableAutoAddParams()
                .parser(TicketItemListParser())
                .build(TicketItemList::class.java).sendRequest(callback)
    }

    /**
     * 消耗云票接口
     */
    fun consumeTicket(qipuId: String, ticketId: String, callback: IHttpCallback<TicketConsumeResult>) {
        val data = StringBuffer()
        data.append(baseUrl).append(CONSUME_TICKET_PATH).append("?")
        val params = commonParams
        params["qipuId"] = qipuId
        params["stubId"] = ticketId
        val url = appendSignedParams(data, params)
        // sign runs before sig is inserted, over the same map and nonce, so the body's sig equals
        // the one already in the URL query.
        params["sig"] = sign(params)

        // The JSON body repeats every query field plus sig, all as strings, and the request goes
        // out as POST with that body.
        val obj = JSONObject()
        for ((key, value) in params) {
            obj.put(key, value)
        }
        Request.Builder<Any>().url(url).disableAutoAddParams().method(Request.Method.POST)
                .setBody(JsonBody(obj.toString()))
                .parser(TicketConsumeResultParser())
                .build(TicketConsumeResult::class.java).sendRequest(callback)
    }
}
