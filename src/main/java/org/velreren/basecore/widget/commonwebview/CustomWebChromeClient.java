package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The WebChromeClient of a CommonWebViewNew: it shows the page's loading progress and title. */
public class CustomWebChromeClient extends WebChromeClient {
    private CommonWebViewNew commonWebView;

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
