package org.velreren.basecore.widget.commonwebview.webviewfactory;

import android.app.Activity;

import org.velreren.basecore.widget.commonwebview.ScrollWebView;

/** Makes the web views of CommonWebViewNew. */
public class WebViewPool {

    private WebViewPool() {
    }

    public static ScrollWebView createWebView(Activity activity) {
        return new ScrollWebView(activity);
    }
}
