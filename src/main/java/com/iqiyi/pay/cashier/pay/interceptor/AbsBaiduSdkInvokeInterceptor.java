/*
 * Pays through the Baidu APK in two stages. intercept checks the VipPay content, initializes Baidu
 * SAPI and binds a Baidu account. If the bind succeeds, its two strings and the sign flag are
 * passed with the order URL to BaiDuAPKHelper through doPayMethodBaiduSdkS2. The helper's response
 * becomes the plugin result before the chain proceeds. Most failures only record error info and
 * still call process; only empty content and exceptions caught in intercept or
 * doPayMethodBaiduSdkS2 call chain.error.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.baidu.BaiDuAPKHelper;
import com.iqiyi.pay.baidu.BaiduUserInfoTools;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.vip.VipPay;

import java.util.List;

import org.velreren.android.video.pay.R;

public abstract class AbsBaiduSdkInvokeInterceptor implements IPayInterceptor {
    private static final String TAG = "BaiduSdkInvokeInterceptor";
    /**
     * Fixed at construction; it picks "1" or "0" as the nameAuth argument.
     */
    private boolean mIsSign;


    public AbsBaiduSdkInvokeInterceptor(boolean isSign) {
        super();
        mIsSign = isSign;
    }
    protected abstract String getOrderInfo(IChain chain);

    /**
     * Receives the bind result's first element as encrustString and its second as transNo.
     */
    private void doPayMethodBaiduSdkS2(final IChain chain, String encrustString, String transNo, String nameAuth) {
        try {
            AbsInterceptorPay pay = (AbsInterceptorPay) chain;
            final Activity activity = pay.getPayContext().getActivity();
            String url = getOrderInfo(pay);
            // An empty URL only records error info and falls through to the process call after the
            // branch.
            if (BaseCoreUtil.isEmpty(url)) {
                ((AbsInterceptorPay) chain).setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo("OrderContentNull").build());
            } else {
                if (activity != null) {
                    BaiDuAPKHelper.getInstance().doPayMethodAPK(url, encrustString, transNo, nameAuth, new BaiDuAPKHelper.ResponseDataInterface() {
                        @Override
                        public void onResponse(String baiduType, String responseResult) {
                            // A native response is replaced by "", so no SDK text is stored in
                            // that case.
                            boolean isNativeRes = isNativeResponse(baiduType, responseResult);
                            if (isNativeRes) {
                                responseResult = "";
                            }
                            pay.setThirdPluginResult(responseResult);
                            chain.process();
                        }
                    }, activity);
                    // Returns so that the process call after the branch is skipped; the callback
                    // advances the chain instead, so it advances once.
                    return;
                } else {
                    ((AbsInterceptorPay) chain).setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo("ActivityNull").build());
                }
            }
            chain.process();
        } catch (Exception e) {
            DbLog.e(e);
            chain.error(PayErrorInfo.stepThreeError().reportInfo("PayException").build());
        }
    }

    public void finish(Object obj) {

    }

    public void intercept(final IChain chain) {
        // This cast is outside the try, so a chain that is not a VipPay makes it throw out of
        // intercept.
        VipPay pay = (VipPay) chain;
        try {
            // A null mPayDoPayData throws here and is caught below as "PayException".
            String result = pay.mPayDoPayData.content;
            if (!BaseCoreUtil.isEmpty(result)) {
                BaiduUserInfoTools.initBaiduSapi();
                DbLog.i(TAG, "do BaiduSdk1");
                BaiduUserInfoTools.bindBaidu(new PayCallback() {

                    public void onFail(Object obj) {
                        chain.process();
                    }

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public void onSuccess(Object obj) {
                        if (obj != null) {

                            // The bind result is read as a List whose first two elements are
                            // strings: a transaction value and an auth code.
                            String tran = (String) ((List) obj).get(0);
                            String authCode = (String) ((List) obj).get(1);
                            if (BaseCoreUtil.isEmpty(tran) || BaseCoreUtil.isEmpty(authCode)) {
                                ((AbsInterceptorPay) chain).setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo("BaiDuNull").build());
                            } else {
                                if (mIsSign) {
                                    doPayMethodBaiduSdkS2(chain, tran, authCode, "1");
                                } else {
                                    doPayMethodBaiduSdkS2(chain, tran, authCode, "0");
                                }
                                // Returns to skip the process call below, because
                                // doPayMethodBaiduSdkS2 advances the chain itself.
                                return;
                            }
                        }
                        chain.process();
                    }
                });
            } else {
                // An empty content string fails the chain at once, without binding.
                chain.error(PayErrorInfo.builder().reportInfo("OrderContentNull").build());
            }
        } catch (Exception e) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("PayException").errorMsg(getErrorMsg(pay, null)).build());
            DbLog.e(e);
        }
    }


    /**
     * Returns true only when both strings are non-empty, equal and contain "QY_". For example
     * ("QY_a","QY_a") is true and ("QY_a","QY_b") is false.
     */
    private boolean isNativeResponse(String s, String s1) {
        return (!BaseCoreUtil.isEmpty(s) && !BaseCoreUtil.isEmpty(s1) && s.equals(s1) && s.contains("QY_") && s1.contains("QY_"));
    }

    /**
     * Reads a string resource, so the activity must be non-null.
     */
    private String getErrorMsg(VipPay vipPay, Object obj) {
        return vipPay.getPayContext().getActivity().getString(R.string.pay_vip_baidusdk_pass_error);
    }

}
