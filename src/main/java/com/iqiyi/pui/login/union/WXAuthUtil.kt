/*
 * Drives WeChat QR-code authorization through the OpenSDK's IDiffDevOAuth. init must run first; it
 * obtains the OAuth instance and stores the Handler and OAuthListener. getWXQrCode then fetches an
 * SDK ticket from the server, which TicketParser turns into an SdkTicket. A non-empty ticket is
 * stored in mTicket and handed to requestAuth, which signs a nonce and timestamp with it and
 * starts authorization; the results reach the caller's OAuthListener. Ticket failures reach the
 * Handler as GET_SDK_TICKET_FAILED instead, and destroy removes listeners and detaches the OAuth
 * instance.
 */
package com.iqiyi.pui.login.union

import android.os.Handler
import com.google.gson.annotations.SerializedName
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.diffdev.OAuthListener
import app.crypto.Sha1Util
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.context.utils.CommonParamsBuilder
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.exception.HttpException
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.GsonUtils
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.StringUtils2

class WXAuthUtil {
    /**
     * Produces a 14-character timestamp: a four-digit year, then month, day, hour, minute and
     * second at two digits each, in the device's default time zone.
     */
    private val TIME_FORMAT = "yyyyMMddHHmmss"
    val WX_TICKET_URL = "https://openapi.example/follow-openapi/audio/token_ticket_get"

    //微信appID
    val weChatAppID = "YOUR_WECHAT_APP_ID"

    var oauth: IDiffDevOAuth? = null

    /**
     * Last ticket response, set only when its ticket string is non-empty.
     */
    var mTicket: SdkTicket? = null
    var mAuthListener: OAuthListener? = null
    /**
     * Receives GET_SDK_TICKET_FAILED; while it is null, failure messages are dropped.
     */
    var mHandler: Handler? = null

    /**
     * 初始化
     *
     * @param handler 用于向使用方发送消息
     * @param authListener 微信回调
     */
    fun init(handler: Handler, authListener: OAuthListener) {
        // Without this call, oauth stays null so requestAuth does nothing, and mHandler stays null
        // so failures go unreported.
        this.oauth = DiffDevOAuthFactory.getDiffDevOAuth()
        this.mHandler = handler
        this.mAuthListener = authListener
    }

    /**
     * 获取微信授权二维码
     */
    fun getWXQrCode() {
        var ticketUrl = StringBuffer().append(WX_TICKET_URL)
        ticketUrl.append("?")
        CommonParamsBuilder.appendCommonParams(ticketUrl, QyContext.getAppContext(), 3)
        // Common parameters are appended to the URL by hand, so the request builder's automatic
        // parameters are switched off below.
        val realU = CommonParamsBuilder.buildUrl(QyContext.getAppContext(), ticketUrl.toString(), 0)
        //网络请求获取微信签名和sdkTicket
        val request = Request.Builder<SdkTicket>()
            .url(realU)
            .disableAutoAddParams()
            .parser(TicketParser()).build(SdkTicket::class.java)
        request.setForbiddenRetry(true)
        request.addHeader("qdsf_header", "1")
        request.sendRequest(object : IHttpCallback<SdkTicket?> {
            override fun onErrorResponse(httpException: HttpException) {
                DebugLog.i("MicroMsg.SDK.DiffDevOAuth", "getTicket: onErrorResponse $httpException")
                // On a network error the UI is told through the Handler, and no authorization
                // starts.
                sendMessageToUI(GET_SDK_TICKET_FAILED)
                RequestUtils.cancelRequest(request);
            }

            override
            fun onResponse(ticket: SdkTicket?) {
                DebugLog.i("MicroMsg.SDK.DiffDevOAuth", "getTicket: $ticket")
                // Only a non-empty ticket starts authorization. An empty one reports failure,
                // while a null response sends no message at all.
                if (ticket != null) {
                    if (!StringUtils2.isEmptyString(ticket.ticket)) {
                        this@WXAuthUtil.mTicket = ticket
                        requestAuth(this@WXAuthUtil.mTicket?.ticket)
                    } else {
                        sendMessageToUI(GET_SDK_TICKET_FAILED)
                    }
                }
                RequestUtils.cancelRequest(request);
            }
        })

    }

    /**
     * 注销
     */
    public  fun destroy() {
        if (oauth != null) {
            // Does nothing if init never ran.
            oauth!!.removeAllListeners()
            oauth!!.detach()
        }
    }

    /**
     * @param sdkTicket ticket,三方后台获取
     */
    fun requestAuth(sdkTicket: String?) {
        DebugLog.i("MicroMsg.SDK.DiffDevOAuth", "requestAuth")
        // 生成二维码（Nonce：8位随机数，Timestamp: 14位时间戳，Signature： SHA1等加密方式，多个字符串排序拼接加密）
        val buf = StringBuilder()
        val rand = Random()
        // The range 0..7 is inclusive, so the nonce has eight decimal digits; since it is built as
        // a string, leading zeros survive, as in 03918274.
        for (i in 0..7) {
            buf.append(rand.nextInt(10))
        }
        val noncestr: String = buf.toString()
        val timestamp: String = SimpleDateFormat(TIME_FORMAT).format(Date())
        // Keys are in alphabetical order and joined like a query string; a null sdkTicket is
        // formatted as the text null.
        val signSource = String.format(
            "appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
            weChatAppID, noncestr, sdkTicket, timestamp
        )
        // The noncestr and timestamp signed here are passed unchanged to auth along with this
        // signature.
        val signature: String = Sha1Util.sha1OfString(signSource)
        oauth?.apply {
            DebugLog.i("MicroMsg.SDK.DiffDevOAuth", "requestAuth 333")
            // Any authorization already running on this instance is stopped before a new one
            // starts.
            stopAuth()
            // snsapi_userinfo is the requested scope; results go to the listener stored by init.
            auth(weChatAppID, "snsapi_userinfo", noncestr, timestamp, signature, mAuthListener)
        }
    }

    internal fun sendMessageToUI(what: Int) {
        if (mHandler != null) {
            // The message carries only the what code, with no payload.
            mHandler!!.sendEmptyMessage(what);
        }
    }

    class SdkTicket {
        /**
         * Defaults stay when the JSON lacks a field: code -1 and empty strings.
         */
        public var code = -1
        public var errorReason: String = ""

        /**
         * Filled by Gson from the JSON keys at and tk.
         */
        @SerializedName("at")
        public var token: String = ""

        @SerializedName("tk")
        public var ticket: String = ""
        override fun toString(): String {
            val stringBuffer = StringBuffer()
            stringBuffer.append("code = ").append(code).append(" errorReason = ").append(errorReason)
                .append(" token = ").append(token).append(" ticket = ").append(ticket)
            return super.toString()
        }
    }

    class TicketParser : IResponseConvert<SdkTicket?> {
        override
        fun convert(bytes: ByteArray, s: String): SdkTicket? {
            // The bytes are turned into text with the charset name s before Gson maps them; only
            // the text length is logged, not the body.
            val json = ConvertTool.convertToString(bytes, s)
            DebugLog.i("MicroMsg.SDK.DiffDevOAuth", "TicketParser json length: " + json?.length)
            return GsonUtils.getGson().fromJson(json, SdkTicket::class.java)
        }

        override
        fun isSuccessData(convertedData: SdkTicket?): Boolean {
            val data = "TicketParser has ticket: " + !StringUtils2.isEmptyString(convertedData?.ticket)
            DebugLog.i("MicroMsg.SDK.DiffDevOAuth", data)
            // True only for a non-null result with a non-empty ticket.
            return convertedData != null && !StringUtils2.isEmptyString(convertedData.ticket)
        }
    }

    companion object {
        //获取微信Ticket请求失败
        val GET_SDK_TICKET_FAILED = 1
    }
}
