/*
 * Static factories that each assemble, but do not send, an HttpRequest for one coupon endpoint:
 * URL, form parameters, response parser, generic result type and POST method. Callers run
 * sendRequest on the result, as the gift presenter does. All factories except getCouponGift, which
 * takes cookie and uid as arguments, read the logged-in user's auth cookie from UserInfoTools at
 * build time and send it as P00001, so a request built before the login changes carries the old
 * cookie. Three factories choose the locale pair from isTwMode, getSomeCoupon always sends
 * zh_CN/cn and getVipSendCouponInfo always sends zh_TW/tw.
 */
package com.iqiyi.pay.coupon.request;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.parser.JSONObjectParser;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.coupon.models.CouponExchangeInfo;
import com.iqiyi.pay.coupon.models.CouponInfoList;
import com.iqiyi.pay.coupon.models.GiftInfo;
import com.iqiyi.pay.coupon.models.SendCoupon;
import com.iqiyi.pay.coupon.parsers.CouponExchangeInfoParser;
import com.iqiyi.pay.coupon.parsers.CouponInfoListParser;
import com.iqiyi.pay.coupon.parsers.GiftInfoParser;
import com.iqiyi.pay.coupon.parsers.SendCouponParser;
import com.iqiyi.pay.vip.constants.VipPlatformCode;
import com.velreren.net.adapter.HttpRequest;

import org.json.JSONObject;

public class CouponRequestBuilder extends BaseRequestBuilder {
    /**
     * Private so the class is used only through its static methods.
     */
    private CouponRequestBuilder() {
    }

    /**
     * The reply is parsed by GiftInfoParser into the GiftInfo whose code and msg the presenter
     * checks; unlike the other factories, no locale, platform or client version is sent.
     */
    public static HttpRequest<GiftInfo> getCouponGift(String interfaceCode, String cookie, String uid, String phoneNum) {
        HttpRequest.Builder<GiftInfo> builder = new HttpRequest.Builder<>();
        builder.url("https://act.vip.iqiyi.com/api/process.action")
                .addParam("interfaceCode", interfaceCode)
                .addParam("mobile", phoneNum)
                .addParam("P00001", cookie)
                .addParam("uid", uid)
                .parser(new GiftInfoParser())
                .genericType(GiftInfo.class)
                .method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * Posts to whatever URL the caller passes and returns the raw JSONObject, leaving its meaning
     * to the caller; the device id and client version come from PayBaseInfoUtils, and the locale
     * is fixed to zh_CN/cn.
     */
    public static HttpRequest<JSONObject> getSomeCoupon(String url) {
        HttpRequest.Builder<JSONObject> builder = new HttpRequest.Builder<>();
        builder.url(url)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("version", PayBaseInfoUtils.getClientVersion())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("deviceID", PayBaseInfoUtils.getQiyiId())
                .method(HttpRequest.Method.POST)
                .genericType(JSONObject.class)
                .parser(new JSONObjectParser());
        return builder.build();
    }

    /**
     * Lists the user's coupons for product pid at the given amount, with type fixed to "0" and a
     * retry count of 1 set on the request.
     */
    public static HttpRequest<CouponInfoList> getVipCouponListInfoReq(String productId, String amount, String payAutoRenew) {
        HttpRequest.Builder<CouponInfoList> builder = new HttpRequest.Builder<>();
        builder.url("https://i.vip.iqiyi.com/client/store/coupon/searchUserCoupons.action")
                .addParam("type", "0")
                .addParam("pid", productId)
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("amount", amount)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("payAutoRenew", payAutoRenew)
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .parser(new CouponInfoListParser())
                .method(HttpRequest.Method.POST)
                .genericType(CouponInfoList.class)
                .retryTime(1);
        // Both branches add the same two keys, so exactly one locale pair is sent: zh_TW/tw in TW
        // mode, zh_CN/cn otherwise; the exchange and unlock factories below repeat this choice.
        if (ZalriVelInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }
        return builder.build();
    }

    /**
     * Reads one coupon against a product and amount; couponCode is sent under its own name while
     * pcode goes out as vdCoupon, and the reply is parsed into CouponExchangeInfo.
     */
    public static HttpRequest<CouponExchangeInfo> getVipCouponExchangeInfoReq(String productId, String amount, String couponCode, String pcode, String payAutoRenew) {
        HttpRequest.Builder<CouponExchangeInfo> builder = new HttpRequest.Builder<>();
        builder.url("https://i.vip.iqiyi.com/client/store/coupon/readCoupon.action")
                .addParam("pid", productId)
                .addParam("amount", amount)
                .addParam("couponCode", couponCode)
                .addParam("vdCoupon", pcode)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("payAutoRenew", payAutoRenew)
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .method(HttpRequest.Method.POST)
                .genericType(CouponExchangeInfo.class)
                .parser(new CouponExchangeInfoParser());
        if (ZalriVelInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }
        return builder.build();
    }

    /**
     * Sends couponCode to the unfreeze endpoint and returns the raw JSONObject; connect, read and
     * write timeouts are each set to 10000, as in getVipSendCouponInfo, while the other factories
     * keep the builder's defaults.
     */
    public static HttpRequest<JSONObject> buildUnlockCouponReq(String couponCode) {
        HttpRequest.Builder<JSONObject> builder = new HttpRequest.Builder<>();
        builder.url("https://i.vip.iqiyi.com/order/unfreezeCoupon.action")
                .addParam("couponCode", couponCode)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .method(HttpRequest.Method.POST)
                .genericType(JSONObject.class)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .parser(new JSONObjectParser());
        if (ZalriVelInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }
        return builder.build();
    }

    /**
     * Requests the coupons of batch batchNo; cid comes from VipPlatformCode, and the locale pair
     * stays zh_TW/tw whatever isTwMode reports.
     */
    public static HttpRequest<SendCoupon> getVipSendCouponInfo(String batchNo) {
        HttpRequest.Builder<SendCoupon> builder = new HttpRequest.Builder<>();
        builder.url("https://act.vip.iqiyi.com/appVIP/send.action")
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("batchNo", batchNo)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("cid", VipPlatformCode.get_ALIPAY_CID_VALUE())
                .addParam("lang", "zh_TW")
                .addParam("app_lm", "tw")
                .parser(new SendCouponParser())
                .genericType(SendCoupon.class)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(SendCoupon.class)
                .method(HttpRequest.Method.POST);

        return builder.build();
    }
}
