/*
 * Loads a caller-supplied login URL in a SapiWebView inside a layout that has its own top back
 * button. An encrypted mobile number and an access token are posted with the load when present.
 * The top back button and the web view's back callback both step back through web history first.
 * Only when there is no earlier page do they report RESULT_CANCELED under request code 2015 and
 * finish. Authorization results are toasted, reported to BaiduPassportBinder, and close the
 * activity.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomLoginPageActivity extends BaiduBaseActivity {

    /**
     * Intent extra keys. ENCRYPTED_MOBILE and ACCESS_TOKEN also serve as the parameter names sent
     * with the page load.
     */
    public static final String CUSTOM_LOGIN_URL = "custom_login_url";
    public static final String ENCRYPTED_MOBILE = "encrypted_mobile";
    public static final String ACCESS_TOKEN = "access_token";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PL.client().sdkLogin().initBaiduSapi();
        setContentView(R.layout.psdk_layout_sapi_webview_money);

        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);

        addCustomView();
        // The psdk_layout_sapi_webview_money layout supplies this top back button, which other
        // screens in this package do not wire up.
        findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after moving from the custom page to a second page, the first tap
                // returns to the custom page. The second tap reports cancellation and finishes.
                if(sapiWebView.canGoBack()){
                    sapiWebView.goBack();
                } else{
                    BaiduPassportBinder.getInstance().onActivityResult(2015, Activity.RESULT_CANCELED);
                    CustomLoginPageActivity.this.finish();
                }
            }
        });

        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                if(sapiWebView.canGoBack()){
                    sapiWebView.goBack();
                } else {
                    BaiduPassportBinder.getInstance().onActivityResult(2015, Activity.RESULT_CANCELED);
                    CustomLoginPageActivity.this.finish();
                }
            }
        });
        // Unlike back, finish skips the history check and always reports cancellation.
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                BaiduPassportBinder.getInstance().onActivityResult(2015, Activity.RESULT_CANCELED);
                CustomLoginPageActivity.this.finish();
            }
        });

        sapiWebView.setAuthorizationListener(authorizationListener);

        Intent intent = getIntent();

        String customUrl = intent.getStringExtra(CUSTOM_LOGIN_URL);
        String mobile = intent.getStringExtra(ENCRYPTED_MOBILE);
        String access_token = intent.getStringExtra(ACCESS_TOKEN);

        // An empty or missing value is left out. With neither extra set, the list stays empty and
        // the URL loads with no added parameters.
        List<NameValuePair> values = new ArrayList<NameValuePair>();

        if (!TextUtils.isEmpty(mobile)) {
            values.add(new BasicNameValuePair(ENCRYPTED_MOBILE, mobile));
        }
        if (!TextUtils.isEmpty(access_token)) {
            values.add(new BasicNameValuePair(ACCESS_TOKEN, access_token));
        }

        // Passes null as the second argument and the collected name-value pairs as the third.
        sapiWebView.loadUrl(customUrl, null, values);
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // Uses the toast overload that takes a string resource id, not a resolved string.
            PToast.toast(CustomLoginPageActivity.this, R.string.psdk_login_failure);
            BaiduPassportBinder.getInstance().onActivityResult(2015, RESULT_FAIL);
            CustomLoginPageActivity.this.finish();
        }

        @Override
        public void onSuccess() {
            PToast.toast(CustomLoginPageActivity.this, R.string.psdk_login_success);
            BaiduPassportBinder.getInstance().onActivityResult(2016, RESULT_OK);
            CustomLoginPageActivity.this.finish();
        }
    };

}
