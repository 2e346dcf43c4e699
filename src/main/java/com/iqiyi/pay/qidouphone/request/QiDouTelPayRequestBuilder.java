/*
 * Builds the three POST requests the phone-bill flow sends: cashier data, the phone verification,
 * and the final confirmation with the code. Each factory fills form parameters from its arguments
 * and from shared user and platform helpers, sets one retry and binds a parser to its response
 * model, so the caller only has to call sendRequest. The class holds no state and its private
 * constructor keeps it from being instantiated.
 */
package com.iqiyi.pay.qidouphone.request;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayConfirmInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.parsers.QiDouTelPayCashierInfoParser;
import com.iqiyi.pay.qidouphone.parsers.QiDouTelPayConfirmInfoParser;
import com.iqiyi.pay.qidouphone.parsers.QiDouTelPayGetMsgInfoParser;
import com.velreren.net.adapter.HttpRequest;

public class QiDouTelPayRequestBuilder extends BaseRequestBuilder {
    /**
     * Fixed access code sent as accessCode when loading cashier data.
     */
    private static final String QD_ACCESS_CODE_PHONE_PAY = "mobile-qd";
    private QiDouTelPayRequestBuilder() {
    }

    /**
     * 确认支付
     */
    public static HttpRequest<QiDouTelPayConfirmInfo> getPayConfirmReq(String payType, String tradeCode, String mobile, String verifyCode) {
        // tradeCode goes out as partner_order_no and the user's code as verify_code; the response
        // is parsed into QiDouTelPayConfirmInfo.
        HttpRequest<QiDouTelPayConfirmInfo> requestBuilder = new HttpRequest.Builder<QiDouTelPayConfirmInfo>()
                .url("https://account.vendor.example/recharge/verifyCode.action")
                .addParam("partner_order_no", tradeCode)
                .addParam("verify_code", verifyCode)
                .addParam("pay_type", payType)
                .addParam("mobile", mobile)
                .method(HttpRequest.Method.POST)
                .retryTime(1)
                .genericType(QiDouTelPayConfirmInfo.class)
                .parser(new QiDouTelPayConfirmInfoParser())
                .build();
        return requestBuilder;
    }

    public static HttpRequest<QiDouTelPayCashierInfo> getQiDouCashierInfoReq() {
        // Takes no arguments: version, platform and uid come from the client and the logged-in
        // user, while needBindDutTypes, openIdType and lpt are always sent empty.
        HttpRequest<QiDouTelPayCashierInfo> requestBuilder = new HttpRequest.Builder<QiDouTelPayCashierInfo>()
                .url("https://account.vendor.example/services/account/data.action")
                .addParam("version", PayBaseInfoUtils.getClientVersion())
                .addParam("platform", PayPlatformUtil.getPayPlatform(""))
                .addParam("uid", UserInfoTools.getUID())
                .addParam("accessCode", QD_ACCESS_CODE_PHONE_PAY)
                .addParam("needBindDutTypes", "")
                .addParam("openIdType", "")
                .addParam("lpt", "")
                .retryTime(1)
                .method(HttpRequest.Method.POST).parser(new QiDouTelPayCashierInfoParser()).genericType(QiDouTelPayCashierInfo.class).build();
        return requestBuilder;
    }

    public static HttpRequest<QiDouTelPayGetMsgInfo> getVerifyTelephoneReq(String price, String payType, String ot, String mobile) {
        // price is sent as amount and the user's auth cookie as P00001; version is the fixed
        // string 1.1.0, while the app's own version goes in client_version.
        HttpRequest<QiDouTelPayGetMsgInfo> requestBuilder = new HttpRequest.Builder<QiDouTelPayGetMsgInfo>()
                .url("https://account.vendor.example/recharge/mobilePay.action")
                .addParam("payType", payType)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", PayPlatformUtil.getPayPlatform(""))
                .addParam("amount", price)
                .addParam("ot", ot)
                .addParam("mobile", mobile)
                .addParam("version", "1.1.0")
                .addParam("client_version", PayBaseInfoUtils.getClientVersion())
                .method(HttpRequest.Method.POST)
                .retryTime(1)
                .parser(new QiDouTelPayGetMsgInfoParser())
                .genericType(QiDouTelPayGetMsgInfo.class)
                .build();
        return requestBuilder;
    }


}
