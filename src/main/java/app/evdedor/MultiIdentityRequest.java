/*
 * Builds a POST request that asks the pay service for the user's multiple identities on one
 * business page. It sends the user id, the platform code, the device id, the client version and a
 * new message id. VipInfoParser is attached so that the reply is read into a CouponList.
 */
package app.evdedor;

import java.util.UUID;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

import netapi.HttpRequest;
import passport.module.PassportModuleHelper;
import app.pay.parser.VipInfoParser;
import app.vipinfo.CouponList;

public class MultiIdentityRequest
{
    public static HttpRequest<CouponList> buildMultiIdentityRequest(String bizPage) {
        // The message id is bizPage plus an underscore plus a UUID with its four dashes removed,
        // which leaves 32 hex characters. For example, "cashier" gives "cashier_" followed by 32
        // hex characters. It differs on every call.
        String messageId = bizPage + "_" + UUID.randomUUID().toString().replaceAll("-", "");
        HttpRequest.RequestBuilder<CouponList> requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.url("https://serv.vip.example/pay/result/multi-identity.action")
                .addParam("P00001", PassportModuleHelper.getUserId())
                .addParam("platform", QyContextUtils.getPlatformCode(QyContext.getAppContext()))
                .addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("appVersion", QyContext.getClientVersion(QyContext.getAppContext()))
                .addParam("messageId", messageId)
                .addParam("bizPage", bizPage)
                .addParam("lang", "zh_CN");

        VipInfoParser dataParser = new VipInfoParser();
        requestBuilder.parser(dataParser)
                .method(HttpRequest.HttpMethod.POST)
                .genericType(CouponList.class);

        // The version parameter goes in after the parser and the method, but before build(), so it
        // is part of this request.
        requestBuilder.addParam("version", "6.0");

        return requestBuilder.build();
    }
}
