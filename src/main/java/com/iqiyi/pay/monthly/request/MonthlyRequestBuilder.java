/*
 * Static factory for the HttpRequest objects used by the auto-renew flow; nothing here sends a
 * request, callers call sendRequest on the result. Each method fills an HttpRequest.Builder with
 * an endpoint, identity params (auth cookie, platform, device id, client version), a parser and
 * generic type for the response body, then builds it. The iface endpoints first get common params
 * appended to the query string through appendCommonParams and also set autoAddCommonParams. Two
 * methods switch language params when ZalriVelInfoUtils.isTwMode() is true. getCancelMonthlyReqUrl
 * returns a plain URL string instead of a request.
 */
package com.iqiyi.pay.monthly.request;

import android.content.Context;

import com.iqiyi.basepay.api.utils.PayAutoRenewInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayMd5Util;
import com.iqiyi.pay.fun.request.FunRequestBuilder;
import com.iqiyi.pay.monthly.models.MonthLyTwStatus;
import com.iqiyi.pay.monthly.models.MonthlyBannerTw;
import com.iqiyi.pay.monthly.models.MonthlyBindResult;
import com.iqiyi.pay.monthly.models.MonthlyCancelResult;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.MonthlyStatus;
import com.iqiyi.pay.monthly.models.PrivilegeInfo;
import com.iqiyi.pay.monthly.models.PrivilegeInfoTw;
import com.iqiyi.pay.monthly.parsers.MonthLyTwStatusParser;
import com.iqiyi.pay.monthly.parsers.MonthlyBannerTwParser;
import com.iqiyi.pay.monthly.parsers.MonthlyBindResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyCancelResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyCancelStepOneResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyOpenResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyRightsParser;
import com.iqiyi.pay.monthly.parsers.MonthlyStatusParser;
import com.iqiyi.pay.monthly.parsers.PrivilegeInfoParser;
import com.iqiyi.pay.monthly.parsers.PrivilegeInfoTwParser;
import com.velreren.net.adapter.HttpRequest;

/**
 * Holds only static methods; the private constructor stops instances from being created.
 */
public class MonthlyRequestBuilder extends BaseRequestBuilder {

    private MonthlyRequestBuilder() {
    }

    /**
     * POST status query with 10-second connect, read and write timeouts. partner is the literal
     * "Gphone" followed directly by the encoded client version, with no separator, while
     * app_version carries the same encoded value alone.
     */
    public static HttpRequest<MonthlyStatus> getMonthlyStatus(String vipType) {
        HttpRequest.Builder<MonthlyStatus> builder = new HttpRequest.Builder<MonthlyStatus>()
                .url("https://serv.vip.example/services/vip-query-api/autoRenewStatusCk.action")
                .addParam("uid", UserInfoTools.getUID())
                .addParam("version", "1.0")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("layCode", "8cadb7c09c17b318")
                .addParam("app_lm", "cn")
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("partner", "Gphone" + BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()))
                .addParam("lang", "zh_CN")
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("app_version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()))
                .addParam("vipType", vipType)
                .addParam("ps_v", BaseCoreUtil.getPayVersion())
                .parser(new MonthlyStatusParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(MonthlyStatus.class).method(HttpRequest.Method.POST);
        return builder.build();
    }


    /**
     * Common params are placed in the URL query string, then vip_type is added as a request param.
     * The parsed MonthlyRights is what the presenter's getMonthlyStatus hands to updateView.
     */
    public static HttpRequest<MonthlyRights> getMonthlyStatusFromIface(Context context, String vipType) {
        StringBuffer sb = new StringBuffer("https://iface2.example/aggregate/3.0/manage_monthly_payment?");
        // The buffer returned by PayAutoRenewInfoUtils is the one used, so it is reassigned rather
        // than assumed to be the same object.
        sb = appendCommonParams(sb, context);

        HttpRequest.Builder<MonthlyRights> builder = new HttpRequest.Builder<MonthlyRights>()
                .url(sb.toString())
                .addParam("vip_type", vipType)
                .parser(new MonthlyRightsParser())
                .method(HttpRequest.Method.GET)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(MonthlyRights.class)
                .autoAddCommonParams(true);

        return builder.build();
    }

    /**
     * Same pattern as getMonthlyStatusFromIface, but with no request-specific params.
     */
    public static HttpRequest<PrivilegeInfoTw> getCancelAutorenewInfo(Context context){
        StringBuffer sb = new StringBuffer("https://iface2.example/aggregate/3.0/cancel_autorenew?");
        sb = appendCommonParams(sb, context);

        HttpRequest.Builder<PrivilegeInfoTw> builder = new HttpRequest.Builder<PrivilegeInfoTw>()
                .url(sb.toString())
                .parser(new PrivilegeInfoTwParser())
                .method(HttpRequest.Method.GET)
                .autoAddCommonParams(true)
                .genericType(PrivilegeInfoTw.class)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000);

        return builder.build();

    }

    /**
     * 返回连续包月信息
     *
     * @param context
     * @return
     */
    public static HttpRequest<MonthlyBannerTw> getMonthlyTwBannerRequest(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://iface2.example/aggregate/3.0/autopay_tw_banner?");
        // The return value is discarded here, so the URL is built from whatever sb holds after
        // this call.
        appendCommonParams(sb, context);

        HttpRequest.Builder<MonthlyBannerTw> builder = new HttpRequest.Builder<MonthlyBannerTw>()
                .url(sb.toString())
                .parser(new MonthlyBannerTwParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(MonthlyBannerTw.class)
                .autoAddCommonParams(true)
                .method(HttpRequest.Method.GET);
        return builder.build();
    }

    /**
     * 获取台湾自动续费状态
     * @return
     */
    public static HttpRequest<MonthLyTwStatus> getMonthlyTwStatusRequest() {
        // Taiwan status check sent as POST with only uid plus fixed locale and lang; unlike the
        // other serv.vip requests, no auth cookie is added.
        HttpRequest.Builder<MonthLyTwStatus> builder = new HttpRequest.Builder<MonthLyTwStatus>()
                .url("https://serv.vip.example/services/autoRenewStatus.action").addParam("uid", UserInfoTools.getUID())
                .addParam("locale", "tw").addParam("lang", "zh_TW")
                .parser(new MonthLyTwStatusParser()).connectTimeout(10000)
                .readTimeout(10000).writeTimeout(10000)
                .genericType(MonthLyTwStatus.class).method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * Thin wrapper that only swaps argument order for PayAutoRenewInfoUtils.appendCommonParams;
     * its result is returned unchanged.
     */
    public static StringBuffer appendCommonParams(StringBuffer host, Context context) {

        return PayAutoRenewInfoUtils.appendCommonParams(context, host);
    }

    /**
     * The caller's URL is used as given, with no params added, as a GET.
     */
    public static HttpRequest<MonthlyBindResult> bindPaytype(String url) {
        HttpRequest.Builder<MonthlyBindResult> builder = new HttpRequest.Builder<MonthlyBindResult>()
                .url(url).parser(new MonthlyBindResultParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(MonthlyBindResult.class)
                .method(HttpRequest.Method.GET);
        return builder.build();
    }

    public static HttpRequest<MonthlyOpenResult> openMonthly(String vipType) {
        // The sign is the MD5 of the query-style string with the key appended. For cookie C,
        // platform P and user U it is md5("P00001=C&platform=P&username=U" + key). The same three
        // values are also sent as separate params next to sign.
        String key = "YOUR_SIGN_KEY";
        String sb = "P00001=" + UserInfoTools.getUserAuthCookie()
                + "&platform=" + ZalriVelInfoUtils.getBossPlatform()
                + "&username=" + UserInfoTools.getUserName();
        String sign = PayMd5Util.md5(sb + key);
        HttpRequest.Builder<MonthlyOpenResult> builder = new HttpRequest.Builder<MonthlyOpenResult>()
                .url("https://serv.vip.example/services/gphoneAutoRenew.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("username", UserInfoTools.getUserName())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("sign", sign)
                .addParam("vipType", vipType)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("ps_v", BaseCoreUtil.getPayVersion())
                .parser(new MonthlyOpenResultParser())
                .genericType(MonthlyOpenResult.class)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .method(HttpRequest.Method.POST);

        return builder.build();
    }

    /**
     * Shared by cancel steps one and two; the presenter passes "3" and "4" as coverCategory. When
     * coverCategory is empty, the cover_category param is left out entirely.
     */
    public static HttpRequest<MonthlyCancelStepOneResult> cancelMonthlyStepOneRequest(String coverCategory, String vipType) {
        HttpRequest.Builder<MonthlyCancelStepOneResult> builder = new HttpRequest.Builder<MonthlyCancelStepOneResult>()
                .url("https://act.vip.example/interact/api/show")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("deviceID", PayBaseInfoUtils.getQiyiId())
                .addParam("version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()))
                .addParam("vipType", vipType)
                .parser(new MonthlyCancelStepOneResultParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(MonthlyCancelStepOneResult.class)
                .method(HttpRequest.Method.POST);
        // TW mode sends zh_TW, tw and one fixed code; every other case sends zh_CN, cn and another
        // fixed code. Exactly one branch adds lang, app_lm and code.
        if(ZalriVelInfoUtils.isTwMode()){
            builder.addParam("lang", "zh_TW").addParam("app_lm", "tw").addParam("code", "a168549c9e082f85");
        }else {
            builder.addParam("lang", "zh_CN").addParam("app_lm", "cn").addParam("code", "904b8d94221dea0e");
        }

        if (!BaseCoreUtil.isEmpty(coverCategory)) {
            builder.addParam("cover_category", coverCategory);
        }

        return builder.build();
    }

    /**
     * POST to the cancel-all endpoint with mod fixed to "cn" and version "1.0"; there is no TW
     * variant here.
     */
    public static HttpRequest<MonthlyCancelResult> cancelMonthly(String vipType) {
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<MonthlyCancelResult>()
                .url("https://serv.vip.example/services/cancelAllautoRenew.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("app_version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()))
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("mod", "cn")
                .addParam("version", "1.0")
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .addParam("ps_v", BaseCoreUtil.getPayVersion())
                .parser(new MonthlyCancelResultParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(MonthlyCancelResult.class)
                .method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * Fun cancellation as a GET. Without Fun detail in the rights, the request carries only
     * authCookie. With detail it also gets id, sign_code and product_id, the Fun common params,
     * and encryption.
     */
    public static HttpRequest<MonthlyCancelResult> cancelFunMonthly(MonthlyRights monthlyRights) {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append("https://comic.example");
        urlSb.append("/order/1.0/monthly/autopurchase/termination");
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<MonthlyCancelResult>()
                .url(urlSb.toString())
                .addParam("authCookie", UserInfoTools.getUserAuthCookie())
                .method(HttpRequest.Method.GET)
                .parser(new MonthlyCancelResultParser())
                .genericType(MonthlyCancelResult.class);
        // Short-circuits on the first null, so a null rights, autoRenew or mFunVipDetail all give
        // false without throwing.
        boolean hasAutoInfo = monthlyRights != null && monthlyRights.autoRenew != null && monthlyRights.autoRenew.mFunVipDetail != null;
        if (hasAutoInfo) {
            MonthlyStatus.FunVipDetail funVipDetail = monthlyRights.autoRenew.mFunVipDetail;
            builder.addParam("authCookie", UserInfoTools.getUserAuthCookie())
                    .addParam("id", funVipDetail.id)
                    .addParam("sign_code", funVipDetail.signCode)
                    .addParam("product_id", funVipDetail.productId);
            FunRequestBuilder.appendFunCommonParams(builder);
            // Runs after every param is added and receives the same path that was appended to the
            // URL, so both strings must change together.
            FunRequestBuilder.encryptRequest("/order/1.0/monthly/autopurchase/termination", builder);
            return builder.build();
        }
        return builder.build();
    }

    /**
     * interfaceCode comes from the caller; the presenter passes a fixed value. Language params are
     * added only in TW mode, so in other modes no lang or app_lm is sent.
     */
    public static HttpRequest<PrivilegeInfo> getPrivilegeInfo(String interfaceCode, String vipType) {
        HttpRequest.Builder<PrivilegeInfo> builder = new HttpRequest.Builder<PrivilegeInfo>()
                .url("https://act.vip.example/api/process.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("deviceID", PayBaseInfoUtils.getQiyiId())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()))
                .addParam("interfaceCode", interfaceCode)
                .addParam("vipType", vipType)
                .parser(new PrivilegeInfoParser())
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .genericType(PrivilegeInfo.class);
        if(ZalriVelInfoUtils.isTwMode()){
            builder.addParam("lang", "zh_TW").addParam("app_lm", "tw");
        }
        return builder.build();
    }

    /**
     * 解绑连续包月支付方式
     */
    public static HttpRequest<MonthlyCancelResult> removePayType(int type, String vipType) {
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<MonthlyCancelResult>()
                .url("https://serv.vip.example/services/autoRenew.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("op", "0")
                .addParam("type", String.valueOf(type))
                .addParam("vipType", vipType)
                .addParam("ps_v", BaseCoreUtil.getPayVersion())
                .parser(new MonthlyCancelResultParser())
                .genericType(MonthlyCancelResult.class)
                .method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * Returns a URL string, not a request. Each value is appended exactly as passed, in a fixed
     * order with sign last and no trailing "&". For example, values A, D, P, X, U, S give
     * "...unbindForGash.action?auth_cookie=A&dut_type=D&pay_type=P&platform=X&uid=U&sign=S".
     */
    public static String getCancelMonthlyReqUrl(String auth_cookie, String dut_type, String pay_type, String platform, String uid, String sign) {
        StringBuffer sb = new StringBuffer("https://account.example/pay/dut/unbindForGash.action?");
        sb.append("auth_cookie").append("=").append(auth_cookie).append("&");
        sb.append("dut_type").append("=").append(dut_type).append("&");
        sb.append("pay_type").append("=").append(pay_type).append("&");
        sb.append("platform").append("=").append(platform).append("&");
        sb.append("uid").append("=").append(uid).append("&");
        sb.append("sign").append("=").append(sign);

        return sb.toString();
    }

}
