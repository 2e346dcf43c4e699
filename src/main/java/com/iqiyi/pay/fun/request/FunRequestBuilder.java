/*
 * Builds signed GET requests for three endpoints on one host: a monthly order check, a monthly
 * order submit and a cashier view, each typed by its result bean and parsed by a matching parser.
 * Each builder method first adds its own parameters. It then calls appendFunCommonParams, then
 * encryptRequest with the same path it put in the URL, and only then builds the request. That
 * order matters because encryptRequest signs only the parameters already on the builder, so
 * anything added afterwards would be sent but not covered by the md5 header. Login state from
 * UserInfoTools decides whether a userId and an auth cookie join the request.
 */
package com.iqiyi.pay.fun.request;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PackageUtil;
import com.iqiyi.pay.fun.beans.FunCashierInfo;
import com.iqiyi.pay.fun.beans.FunCheckOrderResult;
import com.iqiyi.pay.fun.beans.FunGetOrderResult;
import com.iqiyi.pay.fun.parsers.FunCashierInfoParser;
import com.iqiyi.pay.fun.parsers.FunCheckOrderResultParser;
import com.iqiyi.pay.fun.parsers.FunGetOrderResultParser;
import com.iqiyi.pay.vip.models.VipProduct;
import com.velreren.Protect;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.Map;

public class FunRequestBuilder {

    /**
     * 订单查询接口
     *
     * @param partnerOrderCode
     */
    public static HttpRequest<FunCheckOrderResult> buildCheckOrderRequest( String partnerOrderCode) {
        // The path passed to encryptRequest below must match the one in this URL, because the
        // signature is computed over the path rather than the full URL.
        HttpRequest.Builder builder = new HttpRequest.Builder<FunCheckOrderResult>()
                .url("https://comic.example" + "/order/1.0/monthly/check")
                .addParam("partnerOrderCode", partnerOrderCode)
                .method(HttpRequest.Method.GET)
                .parser(new FunCheckOrderResultParser())
                .genericType(FunCheckOrderResult.class);
        FunRequestBuilder.appendFunCommonParams(builder);
        FunRequestBuilder.encryptRequest("/order/1.0/monthly/check", builder);
        return builder.build();
    }

    /**
     * 获取生成订单
     *
     * @param fv                 fc和fv
     * @param product               choose and buy product's info
     */
    public static HttpRequest<FunGetOrderResult> buildGetOrderRequest(String fv, String fc, @NonNull VipProduct product) {
        HttpRequest.Builder builder = new HttpRequest.Builder<FunGetOrderResult>()
                .addParam("productId", product.id + "")
                .method(HttpRequest.Method.GET)
                .parser(new FunGetOrderResultParser())
                .genericType(FunGetOrderResult.class)
                .url("https://comic.example" + "/order/1.0/monthly/submit");
        // Empty fv or fc are left out rather than sent blank; getQueryStr would skip empty values
        // from the signed string anyway.
        if (!BaseCoreUtil.isEmpty(fv)) {
            builder.addParam("fv", fv);
        }
        if (!BaseCoreUtil.isEmpty(fc)) {
            builder.addParam("fc", fc);
        }
        FunRequestBuilder.appendFunCommonParams(builder);
        FunRequestBuilder.encryptRequest("/order/1.0/monthly/submit", builder);
        return builder.build();
    }

    /**
     * build the fun cashier interface
     * @param fv
     * @param fc
     */
    public static HttpRequest<FunCashierInfo> buildCashierInfoRequest(String fv, String fc, String amount, String payAutoRenew) {
        HttpRequest.Builder builder = new HttpRequest.Builder<FunCashierInfo>()
                .url("https://comic.example" + "/views/1.0/fun/cashierView")
                .method(HttpRequest.Method.GET)
                .genericType(FunCashierInfo.class)
                .parser(new FunCashierInfoParser());
        if (!BaseCoreUtil.isEmpty(fv)) {
            builder.addParam("fv", fv);
        }
        if (!BaseCoreUtil.isEmpty(fc)) {
            builder.addParam("fc", fc);
        }
        if (!BaseCoreUtil.isEmpty(amount)) {
            builder.addParam("amount", amount);
        }
        if (!BaseCoreUtil.isEmpty(payAutoRenew)) {
            builder.addParam("payAutoRenew", payAutoRenew);
        }
        FunRequestBuilder.appendFunCommonParams(builder);
        FunRequestBuilder.encryptRequest("/views/1.0/fun/cashierView", builder);
        return builder.build();
    }
    
    private static String getSrcPlatform() {
        return PackageUtil.isSdkPackage() ? "23" :
                "10";
    }

    /**
     * Adds srcPlatform, qiyiId, a millisecond timestamp from System.currentTimeMillis and appVer
     * to the builder; userId is added only when a user is logged in, so anonymous requests carry
     * no userId key at all.
     */
    public static void appendFunCommonParams(HttpRequest.Builder builder) {

        builder.addParam("srcPlatform", getSrcPlatform())
                .addParam("qiyiId", PayBaseInfoUtils.getQiyiId())
                .addParam("timeStamp", System.currentTimeMillis() + "")
                .addParam("appVer", PayBaseInfoUtils.getClientVersion());


        if (UserInfoTools.getUserIsLogin()) {
            builder.addParam("userId", UserInfoTools.getUID());
        }

    }

    /**
     * The md5 header is computed over the path with a leading slash, the query string of the
     * parameters already set and, when logged in, the auth cookie, which is also sent as its own
     * header. For example, with only partnerOrderCode=42 set and no login, the source would be
     * "/order/1.0/monthly/checkpartnerOrderCode=42", with no '?' between path and query.
     */
    public static void encryptRequest(String url, HttpRequest.Builder builder) {
        String param = getQueryStr(builder.getParams());
        String source = url + param;
        if (!source.startsWith("/")) {
            source = "/" + source;
        }
        if (UserInfoTools.getUserIsLogin()) {
            source += UserInfoTools.getUserAuthCookie();
            builder.addHeader("authCookie", UserInfoTools.getUserAuthCookie());
        }

        builder.addHeader("md5", getMD5Key(source));
    }

    /**
     * sign the source with Protect.getQdsc
     *
     * @param source
     */
    public static String getMD5Key(String source) {
        // Empty or null input is returned unchanged, so no signing call is made for it.
        if (BaseCoreUtil.isEmpty(source)) {
            return source;
        }

        return Protect.getQdsc(QYPayManager.getInstance().mContext, source);
    }

    /**
     * Joins the non-empty entries as URL-encoded key=value pairs separated by '&', in the map's
     * iteration order, then drops the trailing '&'. For example, {productId=5, fv=""} yields
     * "productId=5". Returns null for a null map or when any exception is thrown while building.
     */
    private static String getQueryStr(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (BaseCoreUtil.isEmpty(params.get(key))) {
                    continue;
                }
                builder.append(URLEncoder.encode(key, "UTF-8")).append("=")
                        .append(URLEncoder.encode(value, "UTF-8"))
                        .append("&");
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }
}
