/*
 * Web page for binding a Baidu account. After SAPI initialization and web view setup, it loads the
 * bind server from the URL in the NEXT_URL extra. Back, finish, failure and success each report to
 * BaiduPassportBinder under request code 2016, as RESULT_CANCELED, RESULT_FAIL or RESULT_OK, and
 * then finish the screen.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.exui.R;

public class BaiduPassBindActivity extends BaiduBaseActivity {

    /**
     * Intent extra key for the URL passed to loadIqiyiBindServer. If the extra is missing,
     * getStringExtra returns null.
     */
    public static final String NEXT_URL = "next_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PL.client().sdkLogin().initBaiduSapi();
        setContentView(R.layout.psdk_layout_sapi_webview);

        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);

        // Called after the web view is found, because addCustomView dereferences sapiWebView.
        addCustomView();

        // Back and finish are handled the same way: both report cancellation and close the screen,
        // with no web history step.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                BaiduPassportBinder.getInstance().onActivityResult(2016, Activity.RESULT_CANCELED);
                BaiduPassBindActivity.this.finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                BaiduPassportBinder.getInstance().onActivityResult(2016, Activity.RESULT_CANCELED);
                BaiduPassBindActivity.this.finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);

        String url = getIntent().getStringExtra(NEXT_URL);
        sapiWebView.loadIqiyiBindServer(url);
    }

    /**
     * Binding reuses the login success and failure strings. The binder sees RESULT_FAIL or
     * RESULT_OK under request code 2016.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            PToast.toast(BaiduPassBindActivity.this, getString(R.string.psdk_login_failure));
            BaiduPassportBinder.getInstance().onActivityResult(2016, RESULT_FAIL);
            BaiduPassBindActivity.this.finish();
        }

        @Override
        public void onSuccess() {
            PToast.toast(BaiduPassBindActivity.this, getString(R.string.psdk_login_success));
            BaiduPassportBinder.getInstance().onActivityResult(2016, RESULT_OK);
            BaiduPassBindActivity.this.finish();
        }
    };
}
