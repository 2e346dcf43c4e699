/*
 * Builds the HTTP requests that the VIP purchase screens send. Each static factory fills an
 * HttpRequest.Builder with a fixed endpoint, the user's auth cookie under "P00001", the platform
 * value and the fields for that call. It then attaches a parser and result type, so the response
 * is decoded into a model. Nothing is sent here: callers call sendRequest on the result, as
 * VipJumpUtil does with buildGetQygTvRequest. Region choices are made inside the factories:
 * getCnPageData branches on params.curAreaType, getRetainData on ZalriVelInfoUtils.isTwMode, and
 * getTwPageData always sends the zh_TW and tw values.
 */
package com.iqiyi.pay.vip.request;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.baidu.BaiduUserInfoTools;
import com.iqiyi.pay.vip.models.GetQiyiguoTvInfo;
import com.iqiyi.pay.vip.models.MoreVipData;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.parsers.GetQYGTvParser;
import com.iqiyi.pay.vip.parsers.MoreVipDataParser;
import com.iqiyi.pay.vip.parsers.RetainDataParser;
import com.iqiyi.pay.vip.parsers.VipPayDataParser;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;

public class VipRequestBuilder extends BaseRequestBuilder {

    /**
     * Private, so the class is used only through its static factories.
     */
    private VipRequestBuilder() {
    }

    /**
     * Builds a POST to the present-receive endpoint for the given vipType; VipJumpUtil.getTennis
     * calls it with "7". GetQYGTvParser decodes the body into GetQiyiguoTvInfo, whose code field
     * the caller checks.
     */
    public static HttpRequest<GetQiyiguoTvInfo> buildGetQygTvRequest(String vipType) {

        HttpRequest.Builder<GetQiyiguoTvInfo> builder = new HttpRequest.Builder<>();
        builder.url("https://vip-api.example/api/external/present/receive.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("vipType", vipType)
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .method(HttpRequest.Method.POST)
                .genericType(GetQiyiguoTvInfo.class)
                .parser(new GetQYGTvParser());
        // The built request is returned without being sent; the caller decides when to dispatch
        // it.
        HttpRequest<GetQiyiguoTvInfo> tennisRequest = builder.build();

        return tennisRequest;
    }

    /**
     * Builds the checkout-page request for the mainland or overseas store. params.curAreaType must
     * be non-null, because equals is called on it directly. Any value other than exactly "oversea"
     * takes the androidCheckout path.
     */
    public static HttpRequest<VipPayData> getCnPageData(@NonNull VipPayDataParams params) {
        String URL = "https://vip-api.example/";

        // The same area test is repeated below for app_lm and version, so the two blocks must stay
        // in step. "oversea" gives overseaCheckout.action with app_lm=oversea and version=1.0;
        // anything else gives androidCheckout.action with app_lm=cn and version=5.0.
        if (params.curAreaType.equals("oversea")) {
            URL += "client/store/mobile/overseaCheckout.action";
        } else {
            URL += "client/store/mobile/androidCheckout.action";
        }

        HttpRequest.Builder<VipPayData> builder = new HttpRequest.Builder<>();
        // cellphoneModel is URL-encoded before it is added, while getRetainData sends the raw
        // model string. lang and selectMonthsShowType are fixed values here.
        builder.url(URL)
                .addParam("pid", params.pid)
                .addParam("amount", params.amount)
                .addParam("aid", params.aid)
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("couponCode", params.couponCode)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("useCoupon", params.useCoupon)
                .addParam("phone", UserInfoTools.getUserPhone())
                .addParam("pass_uid", BaiduUserInfoTools.getBduid())
                .addParam("fc", params.fc)
                .addParam("fv", params.fv)
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("selectMonthsShowType", "1")
                .addParam("serviceCode", params.serviceCode)
                .addParam("vipType", params.vipType)
                .addParam("payAutoRenew", params.payAutoRenew)
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("cuid", UserInfoTools.getUID())
                .addParam("lang", "zh_CN")
                .addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()))
                .addParam("dfp", PayBaseInfoUtils.getDfp())
                .parser(new VipPayDataParser())
                .genericType(VipPayData.class)
                .method(HttpRequest.Method.POST).retryTime(20);

        if (params.curAreaType.equals("oversea")) {
            builder.addParam("app_lm", "oversea").addParam("version", "1.0");
        } else {
            builder.addParam("app_lm", "cn").addParam("version", "5.0");
        }

        return builder.build();
    }

    /**
     * Builds a POST that queries info across several VIP types for the given vipType. It always
     * sends the mainland values (version 1.0, zh_CN, cn), whatever the current region.
     */
    public static HttpRequest<MoreVipData> getMoreVip(String vipType) {

        HttpRequest.Builder<MoreVipData> builder = new HttpRequest.Builder<>();
        builder.url("https://vip-api.example/client/store/queryMultiVipTypeInfo.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("vipType", vipType)
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("version", "1.0")
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .method(HttpRequest.Method.POST)
                .genericType(MoreVipData.class)
                .parser(new MoreVipDataParser());

        HttpRequest<MoreVipData> request = builder.build();

        return request;
    }

    /**
     * Builds a GET to the interaction show endpoint for the given cash type, parsed into
     * RetainData. Unlike the other factories, it sets connect, read and write timeouts of 10000
     * each. The client version goes through BaseCoreUtil.encoding, while cellphoneModel is sent
     * unencoded.
     */
    public static HttpRequest<RetainData> getRetainData(String cashType) {

        HttpRequest.Builder<RetainData> builder = new HttpRequest.Builder<>();
        builder.url("https://act-api.example/interact/api/v2/show")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("deviceID", PayBaseInfoUtils.getQiyiId())
                .addParam("version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()))
                .addParam("interfaceCode", "a625761c1ef11138")
                .addParam("cash_type", cashType)
                .addParam("cellphoneModel", BaseCoreUtil.getMobileModel())
                .parser(new RetainDataParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .method(HttpRequest.Method.GET)
                .genericType(RetainData.class);
        // Language follows the TW mode at build time: in TW mode it sends lang=zh_TW and
        // app_lm=tw, otherwise zh_CN and cn. A request built before a mode change keeps the old
        // values.
        if (ZalriVelInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW")
                    .addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN")
                    .addParam("app_lm", "cn");
        }


        HttpRequest<RetainData> request = builder.build();

        return request;
    }


    /**
     * Builds the TW subscription-page request, parsed into the same VipPayData as getCnPageData,
     * so callers can handle both paths alike. It adds cversion, uid, fr, agenttype, ptid and
     * authType, and always sends version 7.0 with zh_TW and tw. It passes 1 to retryTime instead
     * of 20, with a connect timeout of 20000 and read and write timeouts of 5000.
     */
    public static HttpRequest<VipPayData> getTwPageData(@NonNull VipPayDataParams params) {
        HttpRequest<VipPayData> request = new HttpRequest.Builder<VipPayData>()
                .url("https://vip-api.example/client/store/mobile/tw_subscribe.action")
                .addParam("cversion", PayBaseInfoUtils.getClientVersion())
                .addParam("serviceCode", params.serviceCode)
                .addParam("pid", params.pid)
                .addParam("amount", params.amount)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("uid", UserInfoTools.getUID())
                .addParam("aid", params.aid)
                .addParam("fc", params.fc)
                .addParam("fr", params.fr)
                .addParam("couponCode", params.couponCode)
                .addParam("useCoupon", params.useCoupon)
                .addParam("version", "7.0")
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("type", "json")
                .addParam("lang", "zh_TW")
                .addParam("app_lm", "tw")
                .addParam("selectMonthsShowType", "1")
                .addParam("payAutoRenew", params.payAutoRenew)
                .addParam("agenttype", PayBaseInfoUtils.getAgentType())
                .addParam("ptid", PayBaseInfoUtils.getPtid())
                .addParam("authType", "1")
                .method(HttpRequest.Method.POST)
                .connectTimeout(20000).writeTimeout(5000).readTimeout(5000)
                .retryTime(1)
                .genericType(VipPayData.class)
                .parser(new VipPayDataParser())
                .build();

        return request;
    }


}
