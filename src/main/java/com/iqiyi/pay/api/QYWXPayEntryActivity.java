/*
 * Receives WeChat pay results through the WeChat open SDK in an invisible window and passes them
 * on to PayCenter. onCreate, or onNewIntent for a reused instance, hands the intent to the IWXAPI
 * built with the app's WeChat id. The SDK then calls onResp, which treats the response as a
 * PayResp, logs its fields, stores it with PayCenter.setReInvokeData and closes the page.
 */
package com.iqiyi.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信支付结果回调的透明页面
 */
public class QYWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private final static String TAG = "QYWXPayEntryActivity";

    private IWXAPI payApi;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // flags is assigned rather than OR-ed, so it replaces any flags the window already had.
        layoutParams.flags = 128;
        // Alpha 0 makes the window fully transparent, so this page is not visible.
        layoutParams.alpha = 0.0F;
        window.setAttributes(layoutParams);
        // Created only in onCreate; onNewIntent reuses this instance.
        this.payApi = WXAPIFactory.createWXAPI(this, PayBaseInfoUtils.getWeiXinAppId());
        try {
            this.payApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            DbLog.e(e);
            // If the intent cannot be handled, the page closes at once instead of staying open
            // invisibly.
            finish();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; unlike onCreate, a failure
        // here is only logged and the page is not finished.
        setIntent(intent);
        try {
            this.payApi.handleIntent(intent, this);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    public void onPayFinish(final PayResp payResp) {
        if (payResp != null) {

            // Logging has its own try block, so an error while building the message cannot stop
            // the result from being stored or the page from closing.
            try {
                StringBuilder str = new StringBuilder();
                str.append("PayResp :  ");
                str.append(" resp.errCode:").append(payResp.errCode);
                str.append(" resp.errStr:").append(payResp.errStr);
                str.append(" resp.extData:").append(payResp.extData);
                str.append(" resp.openId:").append(payResp.openId);
                str.append(" resp.prepayId:").append(payResp.prepayId);
                str.append(" resp.returnKey:").append(payResp.returnKey);
                str.append(" resp.transaction:").append(payResp.transaction);
                str.append(" resp.getType():").append(payResp.getType());
                str.append(" resp.checkArgs():").append(payResp.checkArgs());
                str.append(" resp.hashCode():").append(payResp.hashCode());
                DbLog.i(TAG, str.toString());
            } catch (Exception e) {
                DbLog.e(e);
            }

            // The response is stored before finish is called.
            PayCenter.setReInvokeData(payResp);
            finish();
        }else {
            // The null branch only logs and does not finish the page.
            DbLog.i(TAG, "onPayFinish, errCode = ", "--------------null ------------------");
        }
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp baseResp) {
        // Every response is treated as a PayResp; the cast goes through Object.
        onPayFinish((PayResp) (Object) baseResp);
    }

}
