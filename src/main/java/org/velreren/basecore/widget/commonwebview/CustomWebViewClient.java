package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of a CommonWebViewNew: it ends a back step's redirect window when a page has
 * loaded and hands page events and requests to the owner's custom client, when one is set.
 */
public class CustomWebViewClient extends WebViewClient {
    private CommonWebViewNew commonWebView;
    private IBaseWebViewClient customClient;

    /** Page hooks for an owner that wants to watch or serve the page's loading. */
    public abstract static class IBaseWebViewClient {
        public void pageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void pageFinished(WebView view, String url) {
        }

        public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /** A response to serve in place of the network's, or null to load normally. */
        public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }
    }

    public CustomWebViewClient(Activity activity, CommonWebViewNew commonWebView) {
        this.commonWebView = commonWebView;
    }

    public void setCustomWebViewClientInterface(IBaseWebViewClient client) {
        customClient = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (customClient != null) {
            customClient.pageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof ScrollWebView) {
            ((ScrollWebView) view).maybeRedirect = false;
        }
        if (customClient != null) {
            customClient.pageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (customClient != null) {
            customClient.receivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (customClient != null) {
            WebResourceResponse response = customClient.interceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    public void destroy() {
        customClient = null;
        commonWebView = null;
    }
}
