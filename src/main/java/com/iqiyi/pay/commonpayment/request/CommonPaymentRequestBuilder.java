/*
 * Builds ready-to-send HttpRequest objects for four cashier endpoints: order submit, payment
 * check, pingback and error-code report. Every method is static, and the private constructor
 * blocks instances. The caller fills a params object, takes the returned request and sends it. The
 * submit and check builders write back into the params they receive. Submit and error-code
 * requests also carry an MD5 sign, computed over a map that repeats their parameters with a fixed
 * key.
 */
package com.iqiyi.pay.commonpayment.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayDeviceInfoUtil;
import com.iqiyi.basepay.util.PayMd5Util;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.commonpayment.parsers.CashierPayOrderDataParser;
import com.iqiyi.pay.commonpayment.parsers.CashierPayResultParser;
import com.iqiyi.pay.commonpayment.pingback.CommonPayPingBack;
import com.iqiyi.pay.commonpayment.request.params.CashierResultParams;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CommonPaymentRequestBuilder extends BaseRequestBuilder {
    private CommonPaymentRequestBuilder() {
    }

    /**
     * dataParams must not be null. Its platform is replaced by PayPlatformUtil's value, and
     * deviceId and ip are overwritten, so the caller's object is changed after the call.
     */
    public static HttpRequest<CashierPayOrderData> getCashierOrderSubmitReq(Activity context, CashierInfoParams dataParams) {
        dataParams.platform = PayPlatformUtil.getPayPlatform(dataParams.platform);
        // device id and ip are sent empty; the device is identified by qiyi id instead
        dataParams.deviceId = "";
        dataParams.ip = "";
        String authCookie = UserInfoTools.getUserAuthCookie();

        // The map lists every request parameter below except sign, because md5Signature covers
        // only the map's entries. A parameter added to the builder but not here would be sent
        // without being covered by the sign.
        Map<String, String> params = new HashMap();
        params.put("amount", dataParams.amount);
        params.put("authcookie", authCookie);
        params.put("partner_order_no", dataParams.partner_order_no);
        params.put("partner", dataParams.partner);
        params.put("version", "2.0");

        params.put("platform", dataParams.platform);
        params.put("pay_type", dataParams.pay_type);
        // device_id and qiyi_id both carry the qiyi id.
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("ip", dataParams.ip);
        params.put("dfp", PayBaseInfoUtils.getDfp());
        params.put("appid", PayBaseInfoUtils.getAppId());
        params.put("qiyi_id", PayBaseInfoUtils.getQiyiId());

        //Client info
        params.put("client_version", PayBaseInfoUtils.getClientVersion());
        params.put("plugin_version", "unknown");
        params.put("client_os_version", PayDeviceInfoUtil.getOperators(context));
        params.put("client_code", PayBaseInfoUtils.getClientCode());
        params.put("android_id", PayDeviceInfoUtil.getAndroidId(context));
        params.put("android_imei", PayDeviceInfoUtil.getIMEI(context));
        String sign = PayMd5Util.md5Signature(params, "YOUR_MD5_SIGN_KEY");

        // The sign is added as one more parameter. The response is parsed by
        // CashierPayOrderDataParser into CashierPayOrderData.
        HttpRequest<CashierPayOrderData> request = new HttpRequest.Builder<CashierPayOrderData>()
                .url("https://pay.example/cashier/order/submit")

                .addParam("amount", dataParams.amount)
                .addParam("authcookie", authCookie)
                .addParam("partner_order_no", dataParams.partner_order_no)
                .addParam("partner", dataParams.partner)
                .addParam("version", "2.0")

                .addParam("platform", dataParams.platform)
                .addParam("pay_type", dataParams.pay_type)
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("ip", dataParams.ip)
                .addParam("dfp", PayBaseInfoUtils.getDfp())
                .addParam("appid", PayBaseInfoUtils.getAppId())
                .addParam("qiyi_id", PayBaseInfoUtils.getQiyiId())

                //Client info
                .addParam("client_version", PayBaseInfoUtils.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", PayDeviceInfoUtil.getOperators(context))
                .addParam("client_code", PayBaseInfoUtils.getClientCode())
                .addParam("android_id", PayDeviceInfoUtil.getAndroidId(context))
                .addParam("android_imei", PayDeviceInfoUtil.getIMEI(context))
                .addParam("sign", sign)

                .parser(new CashierPayOrderDataParser())
                .genericType(CashierPayOrderData.class)
                .method(HttpRequest.Method.POST)
                .build();
        return request;
    }

    /**
     * The platform is normalised the same way as on submit, and order_code is taken from
     * pay_center_order_code. This request has no sign, and retryTime(1) is passed to the builder.
     */
    public static HttpRequest<CashierPayResultInternal> getCheckPaymentRequest(Context context, CashierResultParams dataParams) {
        dataParams.platform = PayPlatformUtil.getPayPlatform(dataParams.platform);
        HttpRequest<CashierPayResultInternal> httpRequest = new HttpRequest.Builder<CashierPayResultInternal>()

                .url("https://pay.example/cashier/order/check")

                .addParam("authcookie", UserInfoTools.getUserAuthCookie())
                .addParam("order_code", dataParams.pay_center_order_code)
                .addParam("partner_order_no", dataParams.partner_order_no)
                .addParam("platform",  dataParams.platform)
                .addParam("pay_type", dataParams.pay_type)
                .addParam("partner", dataParams.partner)
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("version", "2.0")
                .parser(new CashierPayResultParser())
                .method(HttpRequest.Method.POST)
                .genericType(CashierPayResultInternal.class)
                .retryTime(1)
                .build();
        return httpRequest;
    }

    /**
     * parameterPingBack must not be null. CommonPayPingBackHelper checks this before calling. No
     * parser or sign is set, and the response type is plain String.
     */
    public static HttpRequest<String> getCommonPayPingBackReq(Context context,
                    CommonPayPingBack parameterPingBack) {
        HttpRequest<String> httpRequest = new HttpRequest.Builder<String>()
                .url("https://pay.example/cashier/pingback/alipay")
                .addParam("type", parameterPingBack.type)
                .addParam("partner", parameterPingBack.partner)
                .addParam("order_code", parameterPingBack.order_code)
                .addParam("content", parameterPingBack.content)
                .addParam("platform", parameterPingBack.platform)
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .genericType(String.class)
                .method(HttpRequest.Method.POST)
                .build();
        return httpRequest;
    }

    /**
     * The builder starts with the unsigned fields. The order code and error fields are added
     * later, once the order code has been chosen and the sign computed.
     */
    public static HttpRequest<String> getPayErrorCodeReq(CashierPayOrderData params) {
        HttpRequest<String> httpRequest;
        if (params != null) {
            HttpRequest.Builder<String> httpRequestBuilder = new HttpRequest.Builder<String>()
                    .url("https://pay.example/cashier/errorCode")
                    .addParam("partner", params.partner)
                    .addParam("platform", params.platform)
                    .addParam("version", "1.0")
                    .addParam("client_version",
                            PayBaseInfoUtils.getClientVersion())
                    .addParam("uid", UserInfoTools.getUID());

            // The first non-empty code wins, in this order: pay_center_order_code, order_code,
            // partner_order_no. For example, if pay_center_order_code is empty and order_code is
            // "A1", "A1" is sent. If all three are empty, an empty string is sent and signed.
            String order_code = "";
            if (!TextUtils.isEmpty(params.pay_center_order_code)) {
                order_code = params.pay_center_order_code;
            } else if (!TextUtils.isEmpty(params.order_code)) {
                order_code = params.order_code;
            } else if (!TextUtils.isEmpty(params.partner_order_no)) {
                order_code = params.partner_order_no;
            }

            // These are the same keys and values added to the request, minus sign, so the sign
            // covers exactly what is sent.
            Map<String, String> paramMap = new HashMap();
            paramMap.put("partner", params.partner);
            paramMap.put("platform", params.platform);
            paramMap.put("version", "1.0");
            paramMap.put("client_version", PayBaseInfoUtils.getClientVersion());
            paramMap.put("uid", UserInfoTools.getUID());
            paramMap.put("order_code", order_code);
            paramMap.put("error_code", params.errorCode);
            paramMap.put("error_message", params.errorMsg);
            String sign = PayMd5Util.md5Signature(paramMap, "YOUR_MD5_SIGN_KEY");
            httpRequest = httpRequestBuilder
                    .addParam("order_code", order_code)
                    .addParam("error_code", params.errorCode)
                    .addParam("error_message", params.errorMsg)
                    .genericType(String.class)
                    .addParam("sign", sign)
                    .method(HttpRequest.Method.POST)
                    .build();
        } else {
            // With null params, the method returns a request built with no URL, parameters or
            // method set, rather than null.
            httpRequest = new HttpRequest.Builder<String>().build();
        }
        return httpRequest;

    }
}
