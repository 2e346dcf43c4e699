/*
 * Receives the result of a QQ payment and hands it on to the cashier, then closes. onCreate makes
 * the window invisible and has the QQ open API parse the launching intent. onNewIntent does the
 * same for intents that reach the running instance. The API calls onOpenResponse, which stores the
 * response in PayCenter and finishes the activity.
 */
package com.iqiyi.pay.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class QQCallbackActivity extends Activity implements IOpenApiListener {
    private IOpenApi mOpenAPi;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page only carries the callback, so it has no title, keeps the screen on and is fully
        // transparent (alpha 0).
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 0.0f;
        window.setAttributes(params);

        mOpenAPi = OpenApiFactory.getInstance(QYPayManager.getInstance().mContext, PayBaseInfoUtils.getQQAppId());
        // Without an API instance the intent cannot be read, so the activity closes at once.
        if (null != mOpenAPi) {
            mOpenAPi.handleIntent(this.getIntent(), this);
        } else {
            finish();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means a later getIntent() returns this newer callback, not
        // the one that first launched the activity.
        setIntent(intent);
        if (null != mOpenAPi) {
            mOpenAPi.handleIntent(intent, this);
        }
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        // The response is passed on unchanged, and finishing here removes the invisible page once
        // the result has been handed over.
        PayCenter.setReInvokeData(response);
        finish();
    }
}
