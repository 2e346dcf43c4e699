/*
 * Builds the POST request for pay-per-view checkout data, and attaches SinglePayDataParser so the
 * response arrives as a SinglePayData. The endpoint name, the "version" value and the lang/app_lm
 * pair depend on whether TW mode is active. Along with the caller's ids, it sends the platform,
 * the user's auth cookie and the uid.
 */
package com.iqiyi.pay.single.request;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.single.models.SinglePayData;
import com.iqiyi.pay.single.parsers.SinglePayDataParser;
import com.velreren.net.adapter.HttpRequest;

public class SingleRequestBuilder extends BaseRequestBuilder {

    /**
     * 获取按次付费的数据信息
     */
    public static HttpRequest<SinglePayData> getVodCheckOUT(String aid, String pid, String serviceCode) {
        // This table gives the version for each case: TW mode on the Google channel gets "2.0", TW
        // mode on any other channel keeps "1.0", and non-TW mode gets "3.0".
        String lang = "1.0";
        String filename = "vodCheckout.action";

        if (ZalriVelInfoUtils.isTwMode()) {
            filename = "twVodCheckout.action";
            if (PayBaseInfoUtils.isGoogleChannel()) {
                lang = "2.0";
            }
        } else {
            lang = "3.0";
        }

        HttpRequest.Builder<SinglePayData> builder = new HttpRequest.Builder<SinglePayData>()
                .url("https://pay-api.example/client/store/" + filename)
                .addParam("serviceCode", serviceCode)
                .addParam("aid", aid)
                .addParam("pid", pid)
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("version", lang)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("uid", UserInfoTools.getUID())
                .parser(new SinglePayDataParser())
                .method(HttpRequest.Method.POST)
                .genericType(SinglePayData.class)
                .retryTime(1);
        // The locale parameters follow the same TW check as the endpoint choice, so a TW request
        // always carries zh_TW and tw.
        if (ZalriVelInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW").addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN").addParam("app_lm", "cn");
        }
        return builder.build();
    }
}
