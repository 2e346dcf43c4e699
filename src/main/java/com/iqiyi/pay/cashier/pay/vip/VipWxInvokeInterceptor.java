/*
 * Builds the open SDK request for a VIP payment from the stored do-pay response and returns it to
 * the base invoke interceptor. The constructor flag fixes which kind of request every call
 * produces.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.pay.interceptor.AbsWXInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class VipWxInvokeInterceptor extends AbsWXInvokeInterceptor {

    private boolean mIsSign;

    public VipWxInvokeInterceptor(boolean isSign) {
        this.mIsSign = isSign;
    }

    @Override
    protected BaseReq createRequest(IPayInterceptor.IChain chain) {
        VipPay pay = (VipPay) chain;
        BaseReq req = null;
        PayDoPayData payData = pay.mPayDoPayData;
        // In sign mode only the sign URL is carried, in an OpenWebview request. Otherwise a PayReq
        // takes the app id from base info and partner, prepay id, nonce, timestamp, package, sign
        // and order code from the response.
        if (mIsSign) {
            OpenWebview.Req pReq = new OpenWebview.Req();
            pReq.url = pay.mPayDoPayData.wxsign_url;
            req = pReq;
        } else {
            PayReq pReq = new PayReq();
            pReq.appId = PayBaseInfoUtils.getWeiXinAppId();
            pReq.partnerId = payData.partnerId;
            pReq.prepayId = payData.prepayId;
            pReq.nonceStr = payData.nonceNum;
            pReq.timeStamp = payData.timeStamp;
            pReq.packageValue = payData.wpackage;
            pReq.sign = payData.sign;
            pReq.extData = payData.order_code;
            req = pReq;
        }
        return req;
    }
}
