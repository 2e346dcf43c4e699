/*
 * Sends a WeChat payment request built by a subclass through IWXAPI, then maps the PayResp passed
 * to finish onto the chain. An errCode of 0 just proceeds. A user cancel fails the chain and does
 * not proceed. Any other code sends an error-code report, records error info and extData, then
 * proceeds. A null or non-PayResp object records error info and proceeds. intercept stores the
 * chain in both mChain and payChain, and finish reads both.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.text.TextUtils;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.common.CommonPay;
import com.iqiyi.pay.cashier.pay.vip.VipPay;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class AbsWXInvokeInterceptor implements IPayInterceptor {
    /**
     * payChain and mChain refer to the same object; payChain is typed as AbsInterceptorPay.
     */
    protected AbsInterceptorPay payChain;
    private IChain mChain;
    protected CashierPayOrderData mCashierPayOrderData;

    protected abstract BaseReq createRequest(IChain chain);

    /**
     * For example, an errCode of -1 gives "WX-1".
     */
    private String getMsg(PayResp data) {
        return "WX" + data.errCode;
    }

    @Override
    public void finish(Object obj) {
        if (obj instanceof PayResp) {
            PayResp response = (PayResp) obj;
            String error_code = String.valueOf(response.errCode);
            String error_msg = response.errStr;
            // A zero code falls through to the process call at the end.
            if (response.errCode == 0) {
                //支付流程走到这 说明ok
            } else {
                // On cancel the chain fails here, but the report and error info below are still
                // written before the method returns without processing.
                if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    //用户取消
                    payChain.error(PayErrorInfo.stepThreeError().errorCode(error_code).errorMsg(error_msg).build());
                }
                //send PayError info
                PayErrorCodeBean errorCodeBean = new PayErrorCodeBean(error_code, error_msg);
                String channel;
                if (mChain instanceof CommonPay) {
                    if (((CommonPay) mChain).mCashierPayOrderData != null) {
                        CashierPayOrderData payOrderData = ((CommonPay) mChain).mCashierPayOrderData;
                        errorCodeBean.setPartner(payOrderData.partner);
                        channel = ((CommonPay) mChain).getCurOrderCode(payOrderData);
                        errorCodeBean.setOrderCode(channel);
                        channel = payOrderData.platform;
                        errorCodeBean.setPlatform(channel);
                    }

                } else {
                    // Any chain that is not a CommonPay is cast to VipPay, so it must be one.
                    if (((VipPay) mChain).mPayDoPayData != null) {
                        if (((VipPay) mChain).mPayDoPayData != null) {
                            PayDoPayData payData = ((VipPay) mChain).mPayDoPayData;
                            // orderCode wins unless it is empty. For example, orderCode "" with
                            // order_code "A1" gives "A1".
                            channel = TextUtils.isEmpty(payData.orderCode) ? payData.order_code : payData.orderCode;
                            errorCodeBean.setPartner("qiyue");
                            errorCodeBean.setOrderCode(channel);
                            channel = ZalriVelInfoUtils.getBossPlatform();
                            errorCodeBean.setPlatform(channel);
                        }
                    }
                }
                PaySendErrorCodeUtil.sendErrorCode(errorCodeBean);
                payChain.setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo(getMsg(response)).build());
                String reportMsg;
                // A null extData is stored as "".
                if (response.extData == null) {
                    reportMsg = "";
                } else {
                    reportMsg = response.extData;
                }
                payChain.setThirdPluginResult(reportMsg);
                if (response.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                    //default case
                    payChain.process();
                }
                // Returns so that the process call at the end does not run a second time.
                return;
            }
        } else if (obj == null) {
            payChain.setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo("WXFinishNull").build());
        } else {
            payChain.setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo("WXFinishWrong").build());
        }
        payChain.process();
    }

    @Override
    public void intercept(IChain chain) {
        mChain = chain;
        payChain = (AbsInterceptorPay) chain;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(payChain.getPayContext().getActivity(),
                PayBaseInfoUtils.getWeiXinAppId(), true);
        BaseReq request = createRequest(chain);
        if (request == null) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("WXNull").build());
            return;
        }
        // If sendReq returns false, error info is recorded and the chain proceeds at once. If it
        // returns true, nothing more happens until finish.
        boolean sendOk = msgApi.sendReq(request);
        if (!sendOk) {
            payChain.setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo("SendFail").build());
            chain.process();
        }
    }
}
