// Stand-in for the third-party sign-in SDK's login page: it loads no page and reports that sign-in failed.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.Map;

public class SapiWebView extends WebView {
    /** Error code handed to the authorization listener: the sign-in service is not available here. */
    public static final int ERROR_UNAVAILABLE = -1;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private AuthorizationListener authorizationListener;
    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SapiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        this.onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    public void setNoNetworkView(View view) {
        this.noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        this.timeoutView = view;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void loadLogin(int loginType) {
        failSignIn();
    }

    public void loadIqiyiBindServer(String url) {
        failSignIn();
    }

    public void loadUrl(String url, Map<String, String> headers, List<NameValuePair> params) {
        failSignIn();
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nobody can be signed in: the listener hears a failure once the page would have loaded. */
    private void failSignIn() {
        post(new Runnable() {
            @Override
            public void run() {
                if (authorizationListener != null) {
                    authorizationListener.onFailed(ERROR_UNAVAILABLE, "sign-in is not available");
                }
            }
        });
    }
}
