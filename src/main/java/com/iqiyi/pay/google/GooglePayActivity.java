/*
 * Hosts a Google Play purchase started from a URI: onCreate and onNewIntent pass the intent's data
 * URI to switchPages, which hands it to toGooglePlay. That method reads the auto-renew flag and
 * Google app id from the query and picks a pay type. It then builds DoPayParams from the other
 * query parameters and starts payment through a lazily created PayCenter, finishing the activity
 * on success or on error. Billing results that arrive in onActivityResult are forwarded to the
 * shared IabService, and onDestroy clears the PayCenter.
 */
package com.iqiyi.pay.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.IabExtraView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.velreren.android.video.pay.R;

public class GooglePayActivity extends PayBaseActivity implements IPayView {
    private PayCenter mPayCenter;
    private IabExtraView mIabExtraView;

    @Override
    public void close() {
        finish();
    }

    /**
     * Copies the URI query parameters into DoPayParams; amount is set only when present, parsed
     * with -1 passed as the fallback, and cashierType is always "vip".
     */
    private DoPayParams getPayParams(String payType, Uri data) {
        DoPayParams params = new DoPayParams();
        params.payType = payType;

        String amountStr = data.getQueryParameter("amount");
        if(!BaseCoreUtil.isEmpty(amountStr)){
            params.amount = ParseUtil.parseInt(amountStr, -1);
        }
        params.aid = data.getQueryParameter("aid");
        params.fc = data.getQueryParameter("fc");
        params.fr = data.getQueryParameter("fr");
        params.fv = data.getQueryParameter("fv");
        params.appId = data.getQueryParameter("googleappid");

        params.cashierType = "vip";

        return params;
    }

    private void initPayCenter() {
        mIabExtraView = new IabExtraView(this);
        mPayCenter = PayCenter.newInstance(1,
                this, this, mIabExtraView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the IabService singleton, whatever its request code.
        IabService.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.p_base_trans_maincontainer);
        BaseCoreUtil.hideSoftkeyboard(this);

        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }
        // A missing URI shows a debug toast and ends the activity, since nothing can be paid
        // without its query parameters.
        Uri uri = BaseCoreUtil.getData(intent);
        if (uri == null) {
            PayToast.showDebugToast(this, "URI not found in intent.getData()");
            finish();
            return;
        }

        switchPages(uri);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
        squareLoadingDialog = null;
        // PayCenter is cleared and nulled here; toGooglePlay creates a new one only when this
        // field is null.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the activity instead of going through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new intent starts another payment from its URI; a null URI is ignored
        // by switchPages.
        switchPages(BaseCoreUtil.getData(intent));
    }

    @Override
    public void showLoading(int loadingType) {
        // loadingType is ignored, so every caller gets the same verifying square loader.
        showSquareLoading(getString(R.string.pay_verifying), R.drawable.loading_style_ten, 0, 0);
    }

    private void toGooglePlay(Uri data) {
        String vipPayAutoRenew = data.getQueryParameter("vippayautorenew");
        String appId = data.getQueryParameter("googleappid");
        // Without both parameters it returns silently: no payment starts and the activity is left
        // open.
        if(BaseCoreUtil.isEmpty(vipPayAutoRenew) || BaseCoreUtil.isEmpty(appId)){
            return;
        }

        if (mPayCenter == null) {
            initPayCenter();
        }
        // "3" selects the subscription pay type
        String payType;
        if("3".equals(vipPayAutoRenew)){
            payType = "327";
        }else{
            payType = "326";
        }
        PayCenter.setCurPayCenter(mPayCenter);
        DoPayParams params = getPayParams(payType, data);
        mPayCenter.doPay(payType, params, new IPay.IPayCallback() {
            @Override
            public void onActionError(Object o, PayErrorInfo errorInfo) {
                // On error it shows a generic failure toast through the pay manager's context and
                // then finishes; on success it finishes without a toast.
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, getString(R.string.pay_failed));
                finish();
            }

            @Override
            public void onSuccess(Object o, Object o1) {
                finish();
            }
        });
    }

    public void switchPages(Uri data) {
        if (data == null) {
            return;
        }
        toGooglePlay(data);
    }
}
