/*
 * Builds the POST requests of the common cashier flow, each tied to the parser that turns its
 * reply into a model. The ad-space request takes values already signed by the caller. The
 * cashier-info request collects client and device values itself and signs them here. The coupon
 * request posts to a URL given by the caller with no parameters of its own. SKEY is the key both
 * this class and CommonPayResultPresenter pass to PayMd5Util.md5Signature.
 */
package com.iqiyi.pay.common.request;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayDeviceInfoUtil;
import com.iqiyi.basepay.util.PayMd5Util;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.common.models.CashierModel;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;
import com.iqiyi.pay.common.models.PayResultGetCouponModel;
import com.iqiyi.pay.common.parsers.CashierModelParser;
import com.iqiyi.pay.common.parsers.PayResultAdSpaceParser;
import com.iqiyi.pay.common.parsers.PayResultGetCouponParser;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CommonPayRequestBuilder extends BaseRequestBuilder{

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private CommonPayRequestBuilder(){}

    /**
     * Both signatures in this flow use this key, so changing it affects the cashier-info request
     * and the ad-space request alike.
     */
    public static final String SKEY = "YOUR_SIGN_KEY";

    /**
     * Adds each argument under the name the signature map in CommonPayResultPresenter used, with
     * sign added last; the sign value is not checked here, so it must be computed from the same
     * seven values.
     */
    public static HttpRequest<PayResultAdSpaceModel> getAdSpaceReq(String uid, String partner, String version,
 String platform, String client_version, String cashierType, String order_code, String sign){
        final String url = "https://pay.example/cashier/market";

        return new HttpRequest.Builder<PayResultAdSpaceModel>()
                .url(url)
                .addParam("uid", uid)
                .addParam("partner", partner)
                .addParam("version", version)
                .addParam("platform", platform)
                .addParam("client_version", client_version)
                .addParam("cashier_type", cashierType)
                .addParam("order_code", order_code)
                .addParam("sign", sign)
                .parser(new PayResultAdSpaceParser())
                .method(HttpRequest.Method.POST)
                .genericType(PayResultAdSpaceModel.class)
                .retryTime(1)
                .build();
    }

    /**
     * Copies five query parameters from the Uri into CashierInfoParams and delegates. uriData must
     * be non-null, and a missing parameter is carried as null. The Uri's needRechargeQD becomes
     * need_recharge_qd in the request.
     */
    public static HttpRequest<CashierModel> getCashierInfoReq(Activity activity, Uri uriData) {
        CashierInfoParams cashierInfoParams = new CashierInfoParams();
        cashierInfoParams.partner_order_no = uriData.getQueryParameter("partner_order_no");
        cashierInfoParams.partner = uriData.getQueryParameter("partner");
        cashierInfoParams.need_recharge_qd = uriData.getQueryParameter("needRechargeQD");
        cashierInfoParams.cashierType = uriData.getQueryParameter("cashierType");
        cashierInfoParams.platform = uriData.getQueryParameter("platform");
        return getCashierInfoReq(activity, cashierInfoParams);
    }

    private static HttpRequest<CashierModel> getCashierInfoReq(Activity activity, CashierInfoParams cashierInfoParams) {
        // The normalised platform is written back into the params object, so the signature map and
        // the request both see the same value.
        cashierInfoParams.platform = PayPlatformUtil.getPayPlatform(cashierInfoParams.platform);

        final String url = "https://pay.example/cashier/info?";

        // Each entry here is repeated in the builder below with the same expression. The signature
        // covers only this map, so adding, removing or changing a parameter in one place requires
        // the same change in the other. The builder adds only sign beyond these entries.
        Map<String, String> params = new HashMap<>();
        params.put("partner_order_no", cashierInfoParams.partner_order_no);
        params.put("partner", cashierInfoParams.partner);
        params.put("version", "2.0");
        params.put("platform", cashierInfoParams.platform);
        params.put("need_recharge_qd", cashierInfoParams.need_recharge_qd);
        // The auth cookie and the client and device values are read twice, once for the map and
        // once for the builder; the signature matches the sent values only while both reads return
        // the same result.
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("dfp", PayBaseInfoUtils.getDfp());
        params.put("appid", PayBaseInfoUtils.getAppId());
        params.put("qiyi_id", PayBaseInfoUtils.getQiyiId());
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("client_version", PayBaseInfoUtils.getClientVersion());
        params.put("plugin_version", "unknown");
        params.put("client_os_version", PayDeviceInfoUtil.getOperators(activity));
        params.put("client_code", PayBaseInfoUtils.getClientCode());
        params.put("android_id", PayDeviceInfoUtil.getAndroidId(activity));
        params.put("android_imei", PayDeviceInfoUtil.getIMEI(activity));
        params.put("agenttype", PayBaseInfoUtils.getAgentType());
        params.put("ptid", PayBaseInfoUtils.getPtid());
        params.put("authType", "1");
        String sgin = PayMd5Util.md5Signature(params, CommonPayRequestBuilder.SKEY);

        return new HttpRequest.Builder<CashierModel>()
                .url(url)
                .addParam("partner_order_no", cashierInfoParams.partner_order_no)
                .addParam("partner", cashierInfoParams.partner)
                .addParam("version", "2.0")
                .addParam("platform", cashierInfoParams.platform)
                .addParam("need_recharge_qd", cashierInfoParams.need_recharge_qd)
                .addParam("authcookie", UserInfoTools.getUserAuthCookie())
                .addParam("dfp", PayBaseInfoUtils.getDfp())
                .addParam("appid", PayBaseInfoUtils.getAppId())
                .addParam("qiyi_id", PayBaseInfoUtils.getQiyiId())
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("client_version", PayBaseInfoUtils.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", PayDeviceInfoUtil.getOperators(activity))
                .addParam("client_code", PayBaseInfoUtils.getClientCode())
                .addParam("android_id", PayDeviceInfoUtil.getAndroidId(activity))
                .addParam("android_imei", PayDeviceInfoUtil.getIMEI(activity))
                .addParam("agenttype", PayBaseInfoUtils.getAgentType())
                .addParam("ptid", PayBaseInfoUtils.getPtid())
                .addParam("authType", "1")
                .addParam("sign", sgin)
                .parser(new CashierModelParser())
                .method(HttpRequest.Method.POST)
                .genericType(CashierModel.class)
                .retryTime(1)
                .build();
    }

    /**
     * The url is used as given, with no query parameters or signature added here, so any
     * parameters must already be part of it.
     */
    public static HttpRequest<PayResultGetCouponModel> getCouponReq(String url) {

        return new HttpRequest.Builder<PayResultGetCouponModel>()
                .url(url)
                .parser(new PayResultGetCouponParser())
                .method(HttpRequest.Method.POST)
                .genericType(PayResultGetCouponModel.class)
                .retryTime(1)
                .build();
    }
}
