package com.iqiyi.webview.client;

import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;

/** Hands web views the app's custom page client. */
public class WebViewClientProvider {
    private static final WebViewClientProvider INSTANCE = new WebViewClientProvider();

    private WebViewClientProvider() {
    }

    public static WebViewClientProvider getInstance() {
        return INSTANCE;
    }

    /** The app's custom client; it has none, so pages load with the plain client. */
    public CustomWebViewClient.IBaseWebViewClient getCustomWebViewClient() {
        return null;
    }
}
