/*
 * Hands the bank-card payment step to the finance SDK and turns its callback into a chain
 * decision. intercept reads the content JSON and fingerprint flag from the stored do-pay response.
 * Without an activity it fails the chain; with a missing or empty cards array it opens the
 * bank-card pages, and otherwise the pay-by-card page. Both callbacks record a non-1 code as the
 * third-party error, unset the SDK's static listener and store the raw message, then either
 * advance the chain or go through sendCancelErrorCode. mChain is set in intercept and read by the
 * helpers and by finish.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;
import com.velreren.financesdk.forpay.listener.IPayResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipBankInvokeInterceptor implements IPayInterceptor {
    private static final String TAG = "SinBankInvokeInterceptor";

    private IChain mChain;

    @Override
    public void intercept(IChain chain) {
        try {
            // The cast below and the later casts of mChain in the helpers rely on this check; a
            // chain of another type ends in the catch block as a PayException error.
            if (!(chain instanceof VipPay)) {
                throw new IllegalStateException("chain is not a instance of VipPay");
            }
            mChain = chain;
            final VipPay pay = (VipPay) chain;
            Activity activity = pay.getPayContext().getActivity();

            String jsonStr = pay.mPayDoPayData.content;
            String isFingerprintOpen = pay.mPayDoPayData.isFingerprintOpen;
            // Parsing runs before the activity check, so malformed content JSON is reported as
            // PayException even when the activity is also missing.
            final JSONArray cards = new JSONObject(jsonStr).optJSONArray("cards");

            if (activity == null) {
                chain.error(PayErrorInfo.stepThreeError()
                        .reportInfo("ActivityNull")
                        .build());
            } else if (cards == null || cards.length() <= 0) {
                //没有银行卡时跳转到银行卡页面
                FinanceExternalControlJumpUtilForPay.toBankCardControllerPages(activity, jsonStr, new IPayResultListener() {

                    @Override
                    public void onResult(int resultCode, String resultMsg) {
                        checkAndSetInvokeErrorInfo(resultCode);
                        FinanceExternalControlJumpUtilForPay.unsetStaticListener();
                        pay.setThirdPluginResult(resultMsg);
                        if (resultCode == 1) {
                            //支付成功
                            chain.process();
                        } else {
                            //支付失败，取消支付
                            sendCancelErrorCode(resultCode, resultMsg, chain);
                        }
                    }
                });
            } else {
                FinanceExternalControlJumpUtilForPay.toPayByBankCardPage(activity, jsonStr, null, isFingerprintOpen, "cashier", new IPayResultListener() {
                    @Override
                    public void onResult(int resultCode, String resultMsg) {
                        checkAndSetInvokeErrorInfo(resultCode);
                        FinanceExternalControlJumpUtilForPay.unsetStaticListener();
                        ((VipPay) chain).setThirdPluginResult(resultMsg);
                        if (resultCode == 1) {
                            //支付成功
                            chain.process();
                        } else {
                            //支付失败，取消支付
                            sendCancelErrorCode(resultCode, resultMsg, chain);
                        }
                    }
                });
            }
        } catch (Exception e) {
            chain.error(PayErrorInfo.stepThreeError()
                    .reportInfo("PayException")
                    .build());
            DbLog.e(e);
        }
    }

    /**
     * Only a code other than 1 is recorded; for example code 3 gives errorCode "3" and reportInfo
     * "Bank3". This needs intercept to have set mChain first.
     */
    private void checkAndSetInvokeErrorInfo(int code) {
        if (code != 1) {
            ((VipPay) mChain).setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError()
                    .errorCode(Integer.toString(code))
                    .reportInfo("Bank" + Integer.toString(code))
                    .build());
        }
    }

    /**
     * Only -199 ends the chain with an error carrying the code and message; any other failing code
     * still advances the chain, so 2 leads to process(). In both cases an error-code report is
     * sent afterwards, tagged with order code and platform when the do-pay response exists.
     */
    private void sendCancelErrorCode(int resultCode, String resultMsg, IChain chain) {
        if (resultCode == -199) {
            chain.error(PayErrorInfo.stepThreeError().errorCode(
                    String.valueOf(resultCode)).errorMsg(resultMsg).build());
        } else {
            chain.process();
        }

        PayErrorCodeBean mErrorCodeBean;
        mErrorCodeBean = new PayErrorCodeBean(String.valueOf(resultCode), resultMsg);

        if (mChain instanceof VipPay && ((VipPay) mChain).mPayDoPayData != null && ((VipPay) mChain).mPayDoPayData != null) {
            mErrorCodeBean.setPartner("qiyue");
            mErrorCodeBean.setOrderCode(((VipPay) mChain).mPayDoPayData.orderCode);
            mErrorCodeBean.setPlatform(ZalriVelInfoUtils.getBossPlatform());
        }
        PaySendErrorCodeUtil.sendErrorCode(mErrorCodeBean);
    }

    /**
     * Relies on intercept having run, since mChain is only assigned there.
     */
    @Override
    public void finish(Object data) {
        mChain.process();
    }
}
