/*
 * Google Play readiness gate: it checks in turn that the Play app is installed, that the
 * IabService setup succeeded and that the service supports the item type for the API version given
 * to the constructor. The first failing check ends the chain with a step-one error; only the
 * install and support checks attach a user message, while the setup check reports
 * GoogleServiceNull alone. When all three pass, control goes to the next step.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.iab.IabService;

import org.velreren.android.video.pay.R;

public class GooglePlayCheckInterceptor extends AbsBaseIabInterceptor {

    /**
     * Fixed at construction and passed with the item type to isSupportType.
     */
    private int mApiVersion;
    private String mItemType;

    public GooglePlayCheckInterceptor(int apiVersion,String itemType) {
        this.mApiVersion = apiVersion;
        this.mItemType = itemType;
    }

    @Override
    protected void processPay(@NonNull GooglePay pay, @NonNull IabService iabService, @NonNull IPayContext payContext) {
        if (!AppInstallUtil.isGooglePlayInstalled(payContext.getActivity())) {
            pay.error(PayErrorInfo.stepOneError().reportInfo("GoogleNotInstall")
                    .errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_google_play_not_installed))
                    .build());
            return;
        }

        if (!iabService.isSetupSuccess()) {
            pay.error(PayErrorInfo.stepOneError().reportInfo("GoogleServiceNull").build());
            return;
        }

        if (!iabService.isSupportType(mApiVersion, mItemType)) {
            pay.error(PayErrorInfo.stepOneError().reportInfo("GoogleVersionNull")
                    .errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_not_support_iab3))
                    .build());
            return;
        }

        pay.process();
    }
}
