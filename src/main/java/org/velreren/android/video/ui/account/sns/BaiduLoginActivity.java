/*
 * Full-screen Baidu login. onCreate initializes the SAPI client, inflates the web view layout,
 * wires up its callbacks and loads the login page. Every exit path reports to the
 * BaiduPassportBinder singleton under request code 2015 and then finishes. Back or finish reports
 * RESULT_CANCELED, an authorization failure reports RESULT_FAIL, and success reports RESULT_OK.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.exui.R;

public class BaiduLoginActivity extends BaiduBaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the web view, so an authorization flow that it
        // launched can resume.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the SAPI client is initialized before the
        // SapiWebView in the layout is built.
        PL.client().sdkLogin().initBaiduSapi();
        setContentView(R.layout.psdk_layout_sapi_webview);
        setupViews();
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // This must follow the findViewById above, because addCustomView reads sapiWebView.
        addCustomView();

        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                BaiduPassportBinder.getInstance().onActivityResult(2015, Activity.RESULT_CANCELED);
                BaiduLoginActivity.this.finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                BaiduPassportBinder.getInstance().onActivityResult(2015, Activity.RESULT_CANCELED);
                BaiduLoginActivity.this.finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);

        sapiWebView.loadLogin(1);
    }

    /**
     * Toasts the outcome, reports it to the binder and closes the screen. No setResult is called,
     * so the caller learns the outcome only through the binder.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            PToast.toast(BaiduLoginActivity.this, getString(R.string.psdk_login_failure));
            BaiduPassportBinder.getInstance().onActivityResult(2015, RESULT_FAIL);
            BaiduLoginActivity.this.finish();
        }

        @Override
        public void onSuccess() {
            PToast.toast(BaiduLoginActivity.this, getString(R.string.psdk_login_success));
            BaiduPassportBinder.getInstance().onActivityResult(2015, RESULT_OK);
            BaiduLoginActivity.this.finish();
        }
    };
}
