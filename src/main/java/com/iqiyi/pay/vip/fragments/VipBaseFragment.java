/*
 * Base for VIP payment fragments that turns payment outcomes into UI and activity results.
 * handlePayResult routes a PayResultData to one of three outcomes: finishing the activity, opening
 * a result fragment, or setting the activity result and finishing. onPayError shows an error toast
 * or message. bindPayType sends a bind request, and on success passes the redirect URL to
 * doSignByType. The amount accessors forward to the inherited payActivity and do nothing when it
 * is null.
 */
package com.iqiyi.pay.vip.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.monthly.models.MonthlyBindResult;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public abstract class VipBaseFragment extends PayBaseFragment {

    public String fr = "";// 购买来源渠道
    public String fc = "";// 购买来源内容id
    public String fv = "";// 购买来源版本号
    public String aid = "";//专辑id
    public String mAmount = "";
    public String mPayAutoRenew = "";

    /**
     * Skipped when the fragment has no context. It shows the success text for 2000.
     */
    private void showPaySuccessMessage() {
        if (getContext() != null) {
            showSquareLoading(getString(R.string.p_pay_success), R.drawable.loading_style_three, 2000, 0);
        }
    }

    /**
     * A null or whitespace-only message falls back to pay_failed; for example "  " shows the
     * pay_failed text. A usable message is shown untrimmed.
     */
    private void onPayConfimError(Object data) {
        if (data != null && data instanceof PayResultData) {
            if (getContext() != null) {
                PayResultData response = (PayResultData) data;

                String message = response.message != null && !BaseCoreUtil
                        .isEmpty(response.message.trim()) ? response.message : getString(R.string.pay_failed);
                showSquareLoading(message, R.drawable.loading_style_four, 2000, 1);
            }
        }
    }

    /**
     * Uses the server message when present; otherwise the default text depends on TW mode.
     */
    private void showVipOtherErrorMsg(PayDoPayData payDoPayData) {
        String defaultMessage;
        View itemView = View.inflate(getActivity(), R.layout.p_vip_repeat_dopay_dialog, null);
        if (itemView != null) {
            TextView tvMessage = (TextView) itemView.findViewById(R.id.content_txt_1);
            if (ZalriVelInfoUtils.isTwMode()) {
                defaultMessage = getActivity().getString(R.string.p_vip_autorenew_tw_trips1);
            } else {
                defaultMessage = getActivity().getString(R.string.p_vip_iosautorenew_trips);
            }
            tvMessage.setText(payDoPayData != null && !BaseCoreUtil.isEmpty(payDoPayData.message)
                    ? payDoPayData.message : defaultMessage);

            TextView closeBtn = (TextView) itemView.findViewById(R.id.close_button);
            // The listener reads the loadingDialog field at click time, so it dismisses whatever
            // dialog that field holds then, normally the one created just below.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog = PayDialog.newInstance(getActivity(), itemView);
            loadingDialog.show();
        }
    }

    /**
     * An exact match on one fixed pid selects the TW result fragment. Any other pid, including
     * null, gets VipResultFragment. The data is passed under the key "presult".
     */
    private void toPayResultFragment(@NonNull PayResultData payResultData) {
        PayBaseFragment resultFragment;
        if ("af7de4c61c0a1805".equals(payResultData.pid)) {
            resultFragment = new VipPayResultTWFragment();
        } else {
            resultFragment = new VipResultFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("presult", payResultData);
        resultFragment.setArguments(bundle);
        replaceContainerFragmemt(resultFragment, true);
    }

    /**
     * Type 2 starts the WX signing flow and type 3 the Ali one. Any other type does nothing, with
     * no message.
     */
    protected void doSignByType(Activity activity, String redirectUrl, int type) {
        if (type == 2) {// wx
            VipJumpUtil.doSignWX(activity, redirectUrl);
        } else if (type == 3) {
            VipJumpUtil.doSignAli(activity, redirectUrl);
        }
    }

    /**
     * Does nothing once the activity is finishing or gone. The status 50000 is stored both on the
     * data (when non-null) and in the bundle. A null payResultData still yields RESULT_OK with a
     * null "PAY_RESULT_DATA" entry.
     */
    protected void setPayResult(PayResultData payResultData) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (payResultData != null) {
            payResultData.setPayResultStatus(50000);
        }
        bundle.putSerializable("PAY_RESULT_DATA", payResultData);
        bundle.putInt("PAY_RESULT_STATUS", 50000);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * payResultData must be non-null. An empty pid gives false. Otherwise the result is true for
     * the one fixed pid paired with payType "6", or for vipType "1", "6" or "7". For example,
     * vipType "6" with any non-empty pid gives true, and vipType "2" with another pid gives false.
     */
    protected boolean isVipActive(PayResultData payResultData) {
        String pid = payResultData.pid;
        if (BaseCoreUtil.isEmpty(pid)) {
            return false;
        }

        return ("ad283c876955473f".equals(pid) && "6".equals(payResultData
                .payType))
                || "1".equals(payResultData.vipType)
                || "6".equals(payResultData.vipType)
                || "7".equals(payResultData.vipType);
    }

    protected void bindPayType(final String payType, final int type) {
        // An empty payType shows the failure toast and sends no request.
        if (BaseCoreUtil.isEmpty(payType)) {
            PayToast.showCustomToast(getContext(),
                    getString(R.string.p_vip_bind_failed));
            return;
        }

        showDefaultLoading();
        MonthlyRequestBuilder.bindPaytype(payType).sendRequest(new INetworkCallback<MonthlyBindResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                // Loading is dismissed before the context check, so the spinner is cleared even
                // when the fragment has detached.
                dismissLoading();
                if (getContext() == null) {
                    return;
                }
                PayToast.showCustomToast(getContext(),
                        getString(R.string.p_vip_bind_failed));
            }

            @Override
            public void onResponse(MonthlyBindResult bindResult) {
                dismissLoading();
                if (getContext() == null) {
                    return;
                }
                // Success requires a code of exactly "A00000" and a non-empty redirect_url.
                // Anything else shows the bind-failed toast.
                if (bindResult == null || BaseCoreUtil.isEmpty(bindResult.code)
                        || !"A00000".equals(bindResult.code)
                        || BaseCoreUtil.isEmpty(bindResult.redirect_url)) {
                    PayToast.showCustomToast(getContext(),
                            getString(R.string.p_vip_bind_failed));
                    return;
                }

                doSignByType(getActivity(), bindResult.redirect_url, type);

            }
        });
    }

    /**
     * Null data, or data that is not a PayResultData, is ignored, and then user info is not
     * refreshed either.
     */
    protected void handlePayResult(Object data) {

        if (data != null && data instanceof PayResultData) {
            PayResultData payResultData = (PayResultData) data;
            if (isVipActive(payResultData)) {
                // "326" and "327" match PAY_GOOGLE and PAY_GOOGLE_SIGN. These results close the
                // activity without a success message or result page.
                if ("326".equals(payResultData.payType) || "327"
                        .equals(payResultData.payType)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    showPaySuccessMessage();
                    toPayResultFragment(payResultData);
                }
            } else {
                // A result that is not active is returned to the caller through setPayResult
                // before finishing.
                if (getActivity() != null) {
                    setPayResult(payResultData);
                    getActivity().finish();
                }
            }
            // Runs for every PayResultData, whichever branch was taken above.
            UserInfoTools.updateUserInfoAfterPay();
        }
    }

    public void onPayError(PayErrorInfo payErrorInfo) {
        // Nothing is shown when the activity is not alive, the info is null, or isShowToast is
        // false.
        if (isActivityAlive() && payErrorInfo != null && payErrorInfo.isShowToast()) {
            // A code-specific toast takes priority. Only when showErrorToast returns false does
            // the fallback message show, for 4000.
            if (!PaySendErrorCodeUtil.showErrorToast(getActivity(), payErrorInfo.getErrorCode())) {
                String message = !BaseCoreUtil.isEmpty(payErrorInfo.getErrorMsg()) ? payErrorInfo.getErrorMsg() : getString(R
                        .string.pay_failed);
                showSquareLoading(message, R.drawable.loading_style_four, 4000, 1);
            }
        }
    }

    public void resetAmount() {
        if (payActivity == null) {
            return;
        }
        payActivity.resetAmount();
    }

    /**
     * Returns null when payActivity is null, unlike the "" default of mAmount.
     */
    public String getAmount() {
        if (payActivity == null) {
            return null;
        }
        return payActivity.getAmount();
    }

    public void setAmount(String amount) {
        if (payActivity == null) {
            return;
        }
        payActivity.setAmount(amount);
    }
}
