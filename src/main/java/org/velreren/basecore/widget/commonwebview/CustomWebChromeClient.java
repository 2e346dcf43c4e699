package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.CommonWebChromeClient;

/**
 * The WebChromeClient of a CommonWebViewNew: it shows the page's loading progress and title, and
 * passes the title on to the title bar client, if one is set.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private CommonWebViewNew commonWebView;
    private CommonWebChromeClient.IBaseWebChromeClient mIBaseWebChromeClient;

    public CustomWebChromeClient(Activity activity, CommonWebViewNew commonWebView) {
        this.commonWebView = commonWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (commonWebView != null) {
            commonWebView.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (commonWebView != null) {
            commonWebView.setNavigateTitle(title);
        }
        if (mIBaseWebChromeClient != null) {
            mIBaseWebChromeClient.setCustomTitleBarTitle(view, title);
        }
    }

    public void setmIBaseWebChromeClient(CommonWebChromeClient.IBaseWebChromeClient client) {
        mIBaseWebChromeClient = client;
    }

    /** Results of pickers opened for the page: this client opens none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
        commonWebView = null;
    }
}
