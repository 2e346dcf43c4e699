/*
 * Shows a full-screen web view that runs the phone-binding page and reports the outcome with a
 * toast. onCreateView builds the view, and onViewCreated attaches the result listener before
 * loadBindPhone starts, then applies PViewConfig to the activity.
 */
package org.velreren.android.video.ui.account.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPage;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 绑定手机号
 */
public class BindPhoneH5UI extends A_BaseUIPage {
    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        PassportPingback.show("bind_number");

        webView = new BindPhoneWebView(mActivity);
        // FILL_PARENT is the older name of MATCH_PARENT, so the web view fills its parent in both
        // directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onBindResult(boolean success) {
                A_BaseUIPageActivity activity = mActivity;
                // Success logs a show event and a success toast; failure shows only the failure
                // toast.
                if (success) {
                    PassportPingback.show("bind_successs");
                    PToast.toast(activity, getString(R.string.psdk_phone_my_account_bind_success));
                } else {
                    PToast.toast(activity, getString(R.string.psdk_phone_my_account_bind_fail));
                }
            }
        });
        webView.loadBindPhone();
        PViewConfig.apply(mActivity);
    }
}
