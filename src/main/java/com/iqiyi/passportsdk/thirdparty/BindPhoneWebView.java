package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.CommonParams;

/**
 * The web page that binds a phone to the account. The page ends at its result address, whose
 * "result" parameter is 1 for a bound phone; the listener hears of it.
 */
public class BindPhoneWebView extends EzWebView {
    private static final String BIND_PAGE = "https://passport.vendor.example/pages/secure/bind_phone.html";
    private static final String RESULT = "passport.vendor.example/apis/phone/bind_phone_result";

    /** Hears whether the phone was bound. */
    public interface BindResultListener {
        void onBindResult(boolean success);
    }

    /** A BindResultListener under the name of the bind page of the verification. */
    public interface OnBindResultListener extends BindResultListener {
    }

    private BindResultListener listener;

    public BindPhoneWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.contains(RESULT)) {
                    if (listener != null) {
                        listener.onBindResult("1".equals(Uri.parse(url).getQueryParameter("result")));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setBindResultListener(BindResultListener listener) {
        this.listener = listener;
    }

    /** Opens the bind page for the current user. */
    public void loadBindPage() {
        loadUrl(CommonParams.appendForH5(BIND_PAGE + "?authcookie=" + Uri.encode(PassportUtil.getAuthcookie())));
    }

    public void loadBindPhone() {
        loadBindPage();
    }

    public void start() {
        loadBindPage();
    }
}
