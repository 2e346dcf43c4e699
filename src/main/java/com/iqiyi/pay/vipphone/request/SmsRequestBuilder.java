package com.iqiyi.pay.vipphone.request;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.vipphone.models.SmsData;
import com.iqiyi.pay.vipphone.parsers.SmsDataParser;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.velreren.net.adapter.HttpRequest;

/**
 * The VIP phone-bill (SMS) pay request: it creates the order on the VIP order service, which then
 * sends the SMS code to the given phone.
 */
public class SmsRequestBuilder extends BaseRequestBuilder {

    private SmsRequestBuilder() {
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static HttpRequest<SmsData> getPaySMSRequest(DoPayParams params) {
        HttpRequest.Builder<SmsData> builder = new HttpRequest.Builder<SmsData>()
                .url("https://vip-api.example/pay/dopay.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("uid", UserInfoTools.getUID())
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("cashierType", nonNull(params.cashierType))
                .addParam("serviceCode", nonNull(params.serviceCode))
                .addParam("pid", nonNull(params.pid))
                .addParam("payType", nonNull(params.payType))
                .addParam("amount", String.valueOf(params.amount))
                .addParam("aid", nonNull(params.aid))
                .addParam("fc", nonNull(params.fc))
                .addParam("fr", nonNull(params.fr))
                .addParam("payParamMobile", nonNull(params.payParamMobile))
                .addParam("payParamMobileCode", nonNull(params.payParamMobileCode))
                .addParam("payParamOrderNo", nonNull(params.payParamOrderNo))
                .parser(new SmsDataParser())
                .genericType(SmsData.class)
                .method(HttpRequest.Method.POST);
        return builder.build();
    }
}
