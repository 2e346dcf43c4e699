package com.iqiyi.pay.vippayment.request;

import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.iab.Purchase;
import com.iqiyi.pay.vippayment.models.IabRightsResult;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.models.ValidateSubsResult;
import com.iqiyi.pay.vippayment.parsers.IabRightsResultParser;
import com.iqiyi.pay.vippayment.parsers.PayDoPayDataParser;
import com.iqiyi.pay.vippayment.parsers.PayResultDataParser;
import com.iqiyi.pay.vippayment.parsers.ValidateSubsResultParser;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vippayment.request.params.IabGetRightsParams;
import com.iqiyi.pay.vippayment.request.params.PayResultParams;
import com.iqiyi.pay.vippayment.request.params.ValidateSubsParams;
import com.velreren.net.adapter.HttpRequest;

/**
 * Static factories of the VIP pay requests: create the order, ask for its result, and the store
 * (Google Play) subscription check and rights grant. User and client values are read when a
 * request is built.
 */
public class VipPaymentRequestBuilder extends BaseRequestBuilder {

    private static final String HOST = "https://vip-api.example/";

    private VipPaymentRequestBuilder() {
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Creates the order of the params' product with the chosen pay type. */
    public static HttpRequest<PayDoPayData> buildVipDoPayRequest(Context context, DoPayParams params) {
        HttpRequest.Builder<PayDoPayData> builder = new HttpRequest.Builder<PayDoPayData>()
                .url(HOST + "pay/dopay.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("uid", UserInfoTools.getUID())
                .addParam("device_id", PayBaseInfoUtils.getQiyiId())
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .addParam("dfp", PayBaseInfoUtils.getDfp())
                .addParam("cashierType", nonNull(params.cashierType))
                .addParam("serviceCode", nonNull(params.serviceCode))
                .addParam("pid", nonNull(params.pid))
                .addParam("payType", nonNull(params.payType))
                .addParam("amount", String.valueOf(params.amount))
                .addParam("aid", nonNull(params.aid))
                .addParam("fc", nonNull(params.fc))
                .addParam("fr", nonNull(params.fr))
                .addParam("fv", nonNull(params.fv))
                .addParam("test", nonNull(params.test))
                .addParam("peopleId", nonNull(params.peopleId))
                .addParam("couponCode", nonNull(params.couponCode))
                .addParam("payAutoRenew", nonNull(params.payAutoRenew))
                .addParam("enableCustomCheckout", nonNull(params.enableCustomCheckout))
                .addParam("suiteABTestGroupId", nonNull(params.suiteABTestGroupId))
                .addParam("vd", nonNull(params.vd))
                .addParam("expCard", nonNull(params.expCard))
                .parser(new PayDoPayDataParser())
                .genericType(PayDoPayData.class)
                .method(HttpRequest.Method.POST);
        if (!BaseCoreUtil.isEmpty(params.payParamMobile)) {
            builder.addParam("payParamMobile", params.payParamMobile)
                    .addParam("payParamMobileCode", nonNull(params.payParamMobileCode))
                    .addParam("payParamOrderNo", nonNull(params.payParamOrderNo))
                    .addParam("orderCode", nonNull(params.orderCode));
        }
        if (!BaseCoreUtil.isEmpty(params.subParam_email) || !BaseCoreUtil.isEmpty(params.subParam_carrierType)) {
            builder.addParam("subParam_email", nonNull(params.subParam_email))
                    .addParam("subParam_loveCode", nonNull(params.subParam_loveCode))
                    .addParam("subParam_carrierNum", nonNull(params.subParam_carrierNum))
                    .addParam("subParam_carrierType", nonNull(params.subParam_carrierType))
                    .addParam("subParam_buyerName", nonNull(params.subParam_buyerName))
                    .addParam("subParam_buyerAddress", nonNull(params.subParm_buyerAddress))
                    .addParam("subParam_printFlag", nonNull(params.subParam_printFlag));
        }
        return builder.build();
    }

    /** Asks whether the order was paid. */
    public static HttpRequest<PayResultData> getVipPayConfirmRequest(PayResultParams params) {
        return new HttpRequest.Builder<PayResultData>()
                .url(HOST + "pay/queryOrder.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("orderCode", nonNull(params.orderCode))
                .addParam("orderId", nonNull(params.orderId))
                .addParam("out_trade_no", nonNull(params.out_trade_no))
                .addParam("payType", nonNull(params.payType))
                .addParam("serviceCode", nonNull(params.serviceCode))
                .addParam("stype", nonNull(params.stype))
                .addParam("peopleId", nonNull(params.peopleId))
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .parser(new PayResultDataParser())
                .genericType(PayResultData.class)
                .method(HttpRequest.Method.POST)
                .build();
    }

    /** Asks the server to grant the rights of a store purchase, sending the purchase and its signature. */
    public static HttpRequest<IabRightsResult> buildOpenIabRightsRequest(IabGetRightsParams params) {
        Purchase purchase = params.purchase;
        return new HttpRequest.Builder<IabRightsResult>()
                .url(HOST + "pay/google/openRights.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("uid", UserInfoTools.getUID())
                .addParam("purchaseData", purchase == null ? "" : nonNull(purchase.getOriginalJson()))
                .addParam("signature", purchase == null ? "" : nonNull(purchase.getSignature()))
                .addParam("itemType", purchase == null ? "" : nonNull(purchase.getItemType()))
                .addParam("amount", String.valueOf(params.amount))
                .addParam("fc", nonNull(params.fc))
                .addParam("fv", nonNull(params.fv))
                .addParam("aid", nonNull(params.aid))
                .addParam("clientVersion", PayBaseInfoUtils.getClientVersion())
                .parser(new IabRightsResultParser())
                .genericType(IabRightsResult.class)
                .method(HttpRequest.Method.POST)
                .build();
    }

    /** Asks whether the store subscription may be bought. */
    public static HttpRequest<ValidateSubsResult> buildValidateSubsRequest(ValidateSubsParams params) {
        return new HttpRequest.Builder<ValidateSubsResult>()
                .url(HOST + "pay/google/validateSubs.action")
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("appId", nonNull(params.appId))
                .addParam("subscribed", nonNull(params.subscribed))
                .parser(new ValidateSubsResultParser())
                .genericType(ValidateSubsResult.class)
                .method(HttpRequest.Method.POST)
                .build();
    }
}
