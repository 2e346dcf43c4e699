package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * A business's hooks into a web panel's client: each method does nothing until a subclass overrides it.
 */
public abstract class INewBaseWebViewClient {

    /** Returns true when the url was handled here and the web view must not load it. */
    public boolean urlLoading(QYWebviewCorePanel panel, WebView view, String url) {
        return false;
    }

    public void loadResource(WebView view, String url) {
    }

    public void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon) {
    }

    public void pageFinished(QYWebviewCorePanel panel, WebView view, String url) {
    }

    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** A response to serve instead of the network's, or null. */
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }
}
